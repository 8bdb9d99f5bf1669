/*
 * Shows a bottom-anchored dialog with a grid of management menu entries and carries out the one
 * the user taps. setMenu must be called before the view is created, because initData builds the
 * adapter from menuList at that point. setManagerListener must also be called before any
 * server-backed entry can succeed. A tapped entry either jumps through its action URI, or sends
 * its url to the server; on a status-1 reply the listener is told to go back, refresh, or replace
 * the menu, and then the dialog closes. The cancel button only dismisses.
 */
package com.dortefen.tribe.manager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.R;
import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.manager.bean.ManagerBean;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.thread.WBSchedulers;

import java.util.ArrayList;

public class ManagerDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "InvitationDialogFragment";

    private GridView managerGv;
    private Button mCancelBtn;
    private ManagerAdapter managerAdapter;
    private ArrayList<DetailBaseBean.ManagerMenu> menuList;
    private ManagerListener managerListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is built; it
        // removes the title bar and applies the BottomDialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The window exists by onStart, so its attributes are set here: a bottom-to-top animation,
        // bottom gravity, full width, and a transparent background so that only the layout's own
        // background shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.BottomToTopAnim;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tribe_manager, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        managerGv = (GridView) view.findViewById(R.id.gv_manager);
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        managerGv.setOnItemClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    private void initData() {
        // The adapter uses the application context for inflation and shares the same menuList
        // instance that onItemClick reads by position.
        managerAdapter = new ManagerAdapter(getActivity().getApplicationContext(), menuList);
        managerGv.setAdapter(managerAdapter);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String jumpAction = menuList.get(position).action;
        // A non-empty action wins, and the url is not used; only an empty or missing action sends
        // the url to the server.
        if (!TextUtils.isEmpty(jumpAction)) {
            PageTransferManager.jump(getActivity(), Uri.parse(jumpAction));
        } else {
            // The request runs on the async scheduler, and its result is observed on the main
            // thread, so the toast, the listener calls and dismiss run on the UI thread.
            TribeApi.detailManager(menuList.get(position).url).subscribeOn(WBSchedulers.async())
                    .observeOn(WBSchedulers.mainThread()).subscribe(new RxWubaSubsriber<ManagerBean>() {
                @Override
                public void onNext(ManagerBean managerBean) {
                    // The server message is shown for every reply, but only status 1 goes further;
                    // any other status leaves the dialog open.
                    ToastUtils.showToast(getActivity(), managerBean.message);
                    if (managerBean.status != 1) return;

                    // When there is no order, the reply can carry a new menu; it is passed on only
                    // when it has entries, so an empty list keeps the current menu.
                    if (TextUtils.isEmpty(managerBean.order)) {
                        if (!managerBean.menuList.isEmpty()) {
                            managerListener.updateManager(managerBean.menuList);
                        }
                    } else {
                        // Order values other than "back" and "refresh" trigger no callback, but
                        // the dialog still closes below.
                        if (TextUtils.equals(managerBean.order, "back")) {
                            managerListener.goBack();
                        } else if (TextUtils.equals(managerBean.order, "refresh")) {
                            managerListener.refreshDetail();
                        }
                    }
                    dismiss();

                }

                @Override
                public void onError(Throwable e) {
                    // On failure the error is logged, a generic failure toast is shown, and the
                    // dialog closes.
                    LOGGER.e(TAG, e.getMessage());
                    ToastUtils.showToast(getContext(), "操作失败");
                    dismiss();
                }


            });
        }
    }

    /**
     * onNext calls the listener directly, so it needs to be set before a server-backed entry can
     * return status 1.
     */
    public void setManagerListener(ManagerListener managerListener) {
        this.managerListener = managerListener;
    }

    /**
     * The list is stored by reference and later handed to the adapter, so it should be set before
     * the dialog is shown.
     */
    public void setMenu(ArrayList<DetailBaseBean.ManagerMenu> menu) {
        menuList = menu;
    }

    /**
     * Callbacks for the three outcomes of a successful server reply: leave the page, reload it, or
     * swap in a new menu.
     */
    public interface ManagerListener {

        void goBack();

        void refreshDetail();

        void updateManager(ArrayList<DetailBaseBean.ManagerMenu> menu);
    }

}
