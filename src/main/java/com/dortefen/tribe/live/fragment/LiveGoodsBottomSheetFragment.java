/*
 * Shows the live room's goods shelf as a bottom-sheet dialog. The title and items come from a
 * LiveShelfIconBean given through setmLiveShelfIconBean, and onStart expands the sheet and
 * rebuilds the adapter from that bean. The content view is inflated once into rootView and reused
 * whenever the dialog is recreated, which is why onDestroy detaches it from its parent. Tapping an
 * item opens its action URI, dismisses the sheet and writes a click log with the source and
 * channel strings passed to the constructor. When the host is TribeAudienceActivity, that work is
 * handed to jumpWithFloatLive instead of running at once.
 */
package com.dortefen.tribe.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dortefen.tribe.R;
import com.dortefen.tribe.live.activity.TribeAudienceActivity;
import com.dortefen.tribe.live.adapter.LiveGoodsShelfListSheetAdapter;
import com.dortefen.tribe.live.model.LiveShelfIconBean;
import com.dortefen.tribe.live.model.LiveShelfListBean;
import com.dortefen.tribe.live.model.LiveShelfLogBean;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.TribeActionLogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGoodsBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Taken from the sheet container in onCreateDialog and null before that, which close checks
     * for.
     */
    private BottomSheetBehavior mBehavior;
    protected BottomSheetDialog dialog;
    private Context mContext;
    protected View rootView;

    private RecyclerView mGoodsShelfRv;
    private TextView mGoodsShelfTitle;
    private ImageView mGoodsShelfCloseIv;

    /**
     * Stays null until set, and then refreshData and the click log both do nothing.
     */
    private LiveShelfIconBean mLiveShelfIconBean;
    /**
     * Both strings are written into every click log; the framework recreates fragments through the
     * no-argument constructor, which leaves them null.
     */
    private String bl_source;
    private String bl_channelid;

    public void setmLiveShelfIconBean(LiveShelfIconBean mLiveShelfIconBean) {
        this.mLiveShelfIconBean = mLiveShelfIconBean;
    }

    public LiveGoodsBottomSheetFragment() {
    }

    public LiveGoodsBottomSheetFragment(String bl_source, String bl_channelid) {
        this.bl_source = bl_source;
        this.bl_channelid = bl_channelid;
    }

    private LiveGoodsShelfListSheetAdapter mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflates once per instance; a recreated dialog reattaches the same rootView, which
        // onDestroy has detached from its old parent.
        if (rootView == null) {
            rootView = View.inflate(mContext, R.layout.tribe_live_goods_shelf_bottom_sheet, null);
            initView();
        }
        dialog.setContentView(rootView);
        // rootView's parent exists only after setContentView, so this line must follow that call.
        mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        // With the collapsed state skipped, a swipe down goes straight from expanded to hidden.
        mBehavior.setSkipCollapsed(true);
        mBehavior.setHideable(true);
        mBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        ((View) rootView.getParent()).setBackgroundColor(0);

        return dialog;
    }

    private void initView() {
        mGoodsShelfTitle = rootView.findViewById(R.id.tribe_goods_shelf_sheet_title);
        mGoodsShelfCloseIv = rootView.findViewById(R.id.tribe_goods_shelf_close);
        mGoodsShelfCloseIv.setOnClickListener(this);
        mGoodsShelfRv = rootView.findViewById(R.id.tribe_goods_shelf_rv);
        mGoodsShelfRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGoodsShelfRv.setHasFixedSize(true);
        mGoodsShelfRv.setNestedScrollingEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onCreateDialog runs before onStart, so mBehavior is already set here; the list is
        // rebuilt each time the fragment starts.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        refreshData();
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Each time a drag begins, the state is set back to expanded.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            };

    /**
     * Must run after initView, because it writes to the title and list views found there.
     */
    public void refreshData() {
        if (mLiveShelfIconBean == null) {
            return;
        }

        String title = mLiveShelfIconBean.getTitle();
        mGoodsShelfTitle.setText(title);
        ArrayList<LiveShelfListBean> list = mLiveShelfIconBean.getList();
        // A new adapter is built on each refresh, so clicks index into the list captured here.
        mAdapter = new LiveGoodsShelfListSheetAdapter(list);
        mGoodsShelfRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((view, i) -> {
            // The jump, dismiss and log are wrapped in one task so the host activity can choose
            // when to run it.
            Runnable task = () -> {
                try {
                    // A null action makes Uri.parse throw, so the catch below logs it and the
                    // dismiss and click log are skipped.
                    PageTransferManager.jump(this.getContext(), Uri.parse(list.get(i).getAction()));
                    close(false);
                    writeShelfListItemClickActionLog(list.get(i).getDesc());
                } catch (Exception e) {
                    LOGGER.d("LiveGoodsBottomSheetFragment", "jump-log-error", e);
                }
            };
            Activity activity = getActivity();
            // Only a TribeAudienceActivity that is not finishing receives the task; any other host
            // runs it at once.
            if (activity instanceof TribeAudienceActivity && !activity.isFinishing()) {
                ((TribeAudienceActivity) activity).jumpWithFloatLive(task);
            } else {
                task.run();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees rootView from the old dialog's container so a later onCreateDialog on this
        // instance can attach it again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        viewGroup.removeView(rootView);
    }

    /**
     * true only hides the sheet through its behavior; false dismisses the dialog fragment.
     */
    public void close(boolean shouldOnlyDismiss) {
        if (shouldOnlyDismiss == true) {
            if (mBehavior != null) {
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tribe_goods_shelf_close) {
            close(false);
        }
    }

    /**
     * The argument, the item's description in refreshData, goes into bl_adtext; bl_shelf_type is
     * added to the header map only when the log bean and its value are both non-null.
     */
    public void writeShelfListItemClickActionLog(String type) {
        if (mLiveShelfIconBean == null) {
            return;
        }
        Map<String, String> headerMap = new HashMap<>();
        if (mLiveShelfIconBean.getWuxian_data() != null) {
            LiveShelfLogBean shelfLogBean = mLiveShelfIconBean.getWuxian_data();
            if (shelfLogBean.getBl_shelf_type() != null) {
                headerMap.put("bl_shelf_type", shelfLogBean.getBl_shelf_type());
            }
        }

        JSONObject contentMap = new JSONObject();
        try {
            contentMap.put("bl_event_type", "shelveslist");
            // In org.json, putting a null value removes the key, so a null source or channel is
            // left out of the log.
            contentMap.put("bl_source", bl_source);
            contentMap.put("bl_channelid", bl_channelid);
            contentMap.put("bl_adtext", type);
        } catch (JSONException e) {
            LOGGER.d("LiveGoodsBottomSheetFragment", "log-error", e);
        }
        // Runs even if building contentMap failed, sending whatever keys were added before the
        // failure.
        TribeActionLogReporter.writeActionLog(mContext, "tribelive", "click", contentMap, headerMap);
    }

}
