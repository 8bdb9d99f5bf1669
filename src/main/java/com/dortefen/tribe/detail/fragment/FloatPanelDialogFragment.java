/*
 * Shows a full-width bottom dialog with two rows of menu items: share channels first, then manager
 * actions, both built from the detail data the host passes in before the view is created.
 * onCreateView turns the stored share entities and manager menus into row lists, and item clicks
 * are sent back by row and item index. A share click builds a ShareInfoBean for ShareUtils. A
 * manager click either jumps to an action URI, calls TribeApi.detailManager and tells the host
 * through ManagerListener, or opens the topic list. Each display and click writes an action log
 * built from a copy of the server's log parameters.
 */
package com.dortefen.tribe.detail.fragment;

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
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.R;
import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.detail.adapter.TribeDetailFloatPanelAdapter;
import com.dortefen.tribe.detail.adapter.TribeDetailFloatPanelItemAdapter;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.ShareBean;
import com.dortefen.tribe.manager.bean.ManagerBean;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.share.ShareInfoBean;
import com.dortefen.tribe.platformservice.share.ShareUtils;
import com.dortefen.tribe.utils.CheckPackageUtil;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.TribeActionLogReporter;
import com.dortefen.tribe.utils.thread.WBSchedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the cancel button and for the two-row adapter, so every user
 * action lands in onClick or onItemClickListener.
 */
public class FloatPanelDialogFragment extends DialogFragment implements View.OnClickListener, TribeDetailFloatPanelItemAdapter.OnItemClickListener {

    private static final String TAG = "FloatPanelDialogFragment";
    private RecyclerView mRecyclerView;
    /**
     * Own copy of the server's manager menus; onManagerMenusClick reads it by the clicked item
     * index, so its order must match the manager row.
     */
    private ArrayList<DetailBaseBean.ManagerMenu> managerMenus = new ArrayList<>();
    /**
     * Outer index is the row: 0 holds share items and 1 holds manager items, matching the switch
     * in onItemClickListener.
     */
    private ArrayList<ArrayList<DetailBaseBean.FloatPanelMenu>> mData;
    private ManagerListener managerListener;
    private DetailBaseBean.DetailData mDetailData;
    /**
     * Lazily built cache behind getReviseLogParams; it is filled once and later calls hand out
     * clones.
     */
    private HashMap<String, String> reviseLogParams;

    /**
     * Every share entity from the server, before filtering by known channel and installed app.
     */
    private List<ShareBean.ShareEntity> mShareEntities = new ArrayList<>();
    /**
     * Filtered subset kept in the same order as the share row's items, so a clicked position
     * indexes straight into it.
     */
    private List<ShareBean.ShareEntity> mShowShareEntities = new ArrayList<>();

    /**
     * Written to the share click log as bl_kuangshitoast, "1" when true and "0" otherwise.
     */
    private boolean mHasShareBubble;
    /**
     * Compared against a manager menu's text to pick the topic binding branch when the menu has no
     * action and no url.
     */
    private static final String DIALOG_ITEM_BIND = "绑定话题";


    /**
     * Only stores the flag; it is read when a share click is logged.
     */
    public void setActionLogParam(boolean hasShareBubble){

        this.mHasShareBubble = hasShareBubble;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        mData = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 点击外部可以取消dialog
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // 设置dialog宽度充满全屏
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置dialog位于屏幕底部
        winParams.gravity = Gravity.BOTTOM;
        // 设置dialog动画
        winParams.windowAnimations = R.style.BottomToTopAnim;
        // Changes to the attributes object take effect only once it is written back to the window.
        win.setAttributes(winParams);

        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible around the panel.
        win.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tribe_detail_float_panel, container, false);
        // initView must run first because initData attaches the adapter to mRecyclerView.
        initView(rootView);
        // The rows are built from whatever setDetailData stored by now; later calls to
        // setDetailData do not rebuild the adapter.
        initData();
        return rootView;
    }

    public void setManagerListener(ManagerListener managerListener) {
        this.managerListener = managerListener;
    }

    /**
     * Stores the data even when a section is missing; a missing section shows a toast and leaves
     * that section's previous list in place.
     */
    public void setDetailData(DetailBaseBean.DetailData detailData) {
        this.mDetailData = detailData;
        //管理
        if (detailData.manager == null) {
            ToastUtils.showToast(getContext(), "数据异常");
        } else {
            setManagerMenus(detailData.manager.menuList);
        }

        //分享
        if (detailData.shareBean == null) {
            ToastUtils.showToast(getContext(), "数据异常");
        } else {
            setShare(detailData.shareBean.shareList);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so any click here closes the
        // dialog.
        dismiss();
    }


    private void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.tribe_detail_float_recyclerview);
        Button cancelButton = rootView.findViewById(R.id.tribe_detail_float_cancel);
        cancelButton.setOnClickListener(this);
    }

    private void initData() {
        mData.clear();
        mData.add(getShareMenuList());
        mData.add(getManagerMenuList());

        TribeDetailFloatPanelAdapter adapter = new TribeDetailFloatPanelAdapter(getContext(), mData);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Maps each server shareTo key to a label, package and two icons, then keeps the entities with
     * a known key. For example, [WEIXIN, FLIPCHAT, XYZ] with the FLIPCHAT app absent yields one
     * item, "微信好友", because XYZ has no mapping and FLIPCHAT is dropped when not installed.
     */
    private ArrayList<DetailBaseBean.FloatPanelMenu> getShareMenuList() {
        //设置分享样式
        Map<String, AppEntity> shareMap = new HashMap<>();
        // Each AppEntity checks its package's install state as it is built, so the map is
        // recomputed on every call.
        shareMap.put("QQ",
                new AppEntity("QQ好友", "com.tencent.mobileqq", R.drawable.tribe_install_qq, R.drawable.tribe_uninstall_qq));
        shareMap.put("SINA",
                new AppEntity("新浪微博", "com.sina.weibo", R.drawable.tribe_install_sina, R.drawable.tribe_uninstall_sina));
        shareMap.put("FRIENDS",
                new AppEntity("朋友圈", "com.tencent.mm", R.drawable.tribe_install_sns, R.drawable.tribe_uninstall_sns));
        shareMap.put("WEIXIN",
                new AppEntity("微信好友", "com.tencent.mm", R.drawable.tribe_install_wechat, R.drawable.tribe_uninstall_wechat));
        shareMap.put("FLIPCHAT",
                new AppEntity("飞聊", "com.feiliao.flipchat.android", R.drawable.tribe_install_flipchat, R.drawable.tribe_install_flipchat));

        ArrayList<DetailBaseBean.FloatPanelMenu> shareStyleList = new ArrayList<>();
        mShowShareEntities.clear();
        for (int i = 0; i < mShareEntities.size(); i++) {
            ShareBean.ShareEntity shareEntity = mShareEntities.get(i);
            AppEntity appEntity = shareMap.get(shareEntity.shareTo);
            // Other known channels are always shown, with the uninstalled icon if needed; only
            // FLIPCHAT requires the app to be installed.
            if (appEntity != null && (!"FLIPCHAT".equals(shareEntity.shareTo) || appEntity.isInstall)) {
                DetailBaseBean.FloatPanelMenu style = new DetailBaseBean.FloatPanelMenu();
                style.text = appEntity.label;
                if (appEntity.isInstall) {
                    // The drawable resource id is stored as its decimal string in the icon field.
                    style.icon = String.valueOf(appEntity.installResource);
                } else {
                    style.icon = String.valueOf(appEntity.uninstallResource);
                }
                shareStyleList.add(style);
                // Added in step with shareStyleList so both lists keep the same order and length.
                mShowShareEntities.add(shareEntity);
            }
        }

        return shareStyleList;
    }

    /**
     * Copies icon and text of each manager menu into a row item and logs a display event for it: a
     * "revise" button logs an edit event, any other button logs its bl_buttonvalue.
     */
    private ArrayList<DetailBaseBean.FloatPanelMenu> getManagerMenuList() {
        ArrayList<DetailBaseBean.FloatPanelMenu> managerStyleList = new ArrayList<>();
        DetailBaseBean.FloatPanelMenu managerStyle;
        Iterator<DetailBaseBean.ManagerMenu> iterator = managerMenus.iterator();
        while (iterator.hasNext()) {
            DetailBaseBean.ManagerMenu next = iterator.next();
            managerStyle = new DetailBaseBean.FloatPanelMenu();
            try {
                managerStyle.icon = next.icon;
                managerStyle.text = next.text;
                managerStyleList.add(managerStyle);
                if ("revise".equals(next.bl_buttonvalue)) {
                    writeReviseShowActionLog();
                } else {
                    writeManagerMenuActionLog(next.bl_buttonvalue);
                }
            } catch (Throwable e) {
                LOGGER.e(TAG, "", e);
                // On any Throwable the entry is removed from managerMenus itself, not just skipped
                // in the returned list.
                iterator.remove();
            }
        }
        return managerStyleList;
    }

    /**
     * Display event for a non-revise manager button, tagged with its bl_buttonvalue.
     */
    private void writeManagerMenuActionLog(String bl_buttonvalue) {
        HashMap<String, String> logParams = copyServerLogParams();
        logParams.put("bl_buttonvalue", bl_buttonvalue);
        TribeActionLogReporter.writeActionLog(getContext(), "tribedetail", "display", new JSONObject(), logParams);
    }

    @Override
    public void onItemClickListener(int position, final int pos) {
        switch (position) {
            case 0:
                onShareMenusClick(pos);
                break;
            case 1:
                onManagerMenusClick(pos);
                break;
        }
    }

    private void onShareMenusClick(int pos) {

        // State -3 blocks sharing and instead toasts the server text, or "分享" when that text is
        // empty.
        if(mDetailData.shareBean.state == -3) {
            ToastUtils.showToast(getContext(),TextUtils.isEmpty(mDetailData.shareBean.text)?"分享":mDetailData.shareBean.text);
            return;
        }

        ShareBean.ShareEntity entity = mShowShareEntities.get(pos);
        ShareInfoBean shareInfo = new ShareInfoBean();
        shareInfo.setUrl(entity.url);
        shareInfo.setShareto(entity.shareTo);
        // The placeholder falls back to the URL when content is empty.
        shareInfo.setPlaceholder(TextUtils.isEmpty(entity.content) ? entity.url : entity.content);
        shareInfo.setPicUrl(entity.imgUrl);
        shareInfo.setTitle(TextUtils.isEmpty(entity.title)?entity.content:entity.title);
        shareInfo.setContent(TextUtils.isEmpty(entity.content) ? getUrlHost(entity.url) : entity.content);
        // Optional fields are set only when non-empty, leaving ShareInfoBean's defaults in place
        // otherwise.
        if(!TextUtils.isEmpty(entity.type)) {
            shareInfo.setType(entity.type);
        }
        if(!TextUtils.isEmpty(entity.dataURL)) {
            shareInfo.setDataURL(entity.dataURL);
        }
        if(!TextUtils.isEmpty(entity.localUrl)) {
            shareInfo.setLocalUrl(entity.localUrl);
        }

        if(!TextUtils.isEmpty(entity.wxMiniProId)) {
            shareInfo.setWxMiniProId(entity.wxMiniProId);
        }
        if(!TextUtils.isEmpty(entity.wxMiniProPath)) {
            shareInfo.setWxMiniProPath(entity.wxMiniProPath);
        }
        if(!TextUtils.isEmpty(entity.wxMiniProPic)) {
            shareInfo.setWxMiniProPic(entity.wxMiniProPic);
        }
        if(!TextUtils.isEmpty(entity.wxMiniProVersionType)) {
            shareInfo.setWxMiniProVersionType(entity.wxMiniProVersionType);
        }

        ShareUtils.share(getContext(), shareInfo);
        dismiss();

        // The channel is logged in lower case, so "WEIXIN" becomes "weixin".
        writeShareClickActionLog(entity.shareTo.toLowerCase());
    }

    /**
     * Returns an empty or null input as it is, the host of a parseable URL, or a fixed fallback
     * address when URL parsing fails.
     */
    private String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) return url;
        try {
            return "".concat(new URL(url).getHost());
        } catch (MalformedURLException e) {
            LOGGER.e(e);
        }
        return "https://tribe.example/";
    }

    /**
     * Status "1" means the action is enabled; otherwise the server message is toasted. A click log
     * is written on every path except when the menu entry is null.
     */
    private void onManagerMenusClick(int pos) {
        DetailBaseBean.ManagerMenu managerMenu = managerMenus.get(pos);
        if(managerMenu == null) {
            return;
        }
        if ("1".equals(managerMenu.status)) {
            String action = managerMenu.action;
            final String url = managerMenu.url;
            String text = managerMenu.text;
            if (!TextUtils.isEmpty(action)) {
                // For the revise button the host is told about the multi-edit jump before the page
                // transfer happens.
                if ("revise".equals(managerMenu.bl_buttonvalue)) {
                    managerListener.onJumpMultiEdit();
                }
                PageTransferManager.jump(getContext(), Uri.parse(action));
                dismiss();
            } else if (!TextUtils.isEmpty(url)) {
                // The request runs on the async scheduler and results come back on the main
                // thread, where the toast and listener calls run.
                TribeApi.detailManager(url)
                        .subscribeOn(WBSchedulers.async())
                        .observeOn(WBSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<ManagerBean>() {
                            @Override
                            public void onNext(ManagerBean managerBean) {
                                // The server message is toasted before the status check, so
                                // failures are shown too.
                                ToastUtils.showToast(getContext(), managerBean.message);

                                // A non-1 status returns early, leaving the dialog open.
                                if (managerBean.status != 1) {
                                    return;
                                }
                                // With no order, a non-empty menu list replaces the host's manager
                                // menus; otherwise "back" and "refresh" select the host action,
                                // and other orders do nothing.
                                if (TextUtils.isEmpty(managerBean.order)) {
                                    if (!managerBean.menuList.isEmpty()) {
                                        managerListener.updateManager(managerBean.menuList);
                                    }
                                } else {
                                    if (TextUtils.equals(managerBean.order, "back")) {
                                        managerListener.goBack();
                                    } else if (TextUtils.equals(managerBean.order, "refresh")) {
                                        managerListener.refreshDetail();
                                    }
                                }

                                // The response may arrive after the fragment is detached or its
                                // state is saved, so the dismissal is guarded and skips the state
                                // check.
                                if (isAdded()) dismissAllowingStateLoss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                LOGGER.e(TAG, e.getMessage());

                                ToastUtils.showToast(getContext(), "操作失败");

                                if (isAdded()) dismissAllowingStateLoss();
                            }
                        });
            } else if (!TextUtils.isEmpty(text) && DIALOG_ITEM_BIND.equals(text)) {
                // The menu's local value is passed to the host as a string id.
                showTopicList(String.valueOf(managerMenu.local));
                dismiss();
            }
        } else {
            ToastUtils.showToast(getContext(), managerMenu.message);
            if ("revise".equals(managerMenu.bl_buttonvalue)) {
                // Only a disabled revise button logs the toast display, using the menu's own log
                // string.
                writeToastShowActionLog(managerMenu.getLogString());
            }
        }
        writeManagerClickActionLog(managerMenu.bl_buttonvalue);

    }

    private void showTopicList(String id) {
        if (managerListener != null) managerListener.onJumpTopicList(id);
    }

    /**
     * A null list is ignored so the old menus stay; otherwise the contents are copied into this
     * fragment's own list.
     */
    private void setManagerMenus(ArrayList<DetailBaseBean.ManagerMenu> managerMenus) {
        if (managerMenus == null) {
            return;
        }
        this.managerMenus.clear();
        this.managerMenus.addAll(managerMenus);
    }

    /**
     * A null list keeps the previous entities; otherwise the contents replace them in this
     * fragment's own list.
     */
    private void setShare(List<ShareBean.ShareEntity> shares) {
        if (shares == null) {
            return;
        }
        this.mShareEntities.clear();
        this.mShareEntities.addAll(shares);
    }

    /**
     * Logs that a toast with the given wording was displayed.
     */
    private void writeToastShowActionLog(String word) {
        HashMap<String, String> logParams = copyServerLogParams();
        logParams.put("bl_event_type", "toast");
        logParams.put("bl_displayword", word);
        TribeActionLogReporter.writeActionLog(getContext(), "tribedetail", "display", new JSONObject(), logParams);

    }

    /**
     * A revise click is logged as "click" with an edit event type; any other button is logged as
     * "buttonclick" with its bl_buttonvalue.
     */
    private void writeManagerClickActionLog(String bl_buttonvalue) {

        HashMap<String, String> logParams = copyServerLogParams();
        String actionName;
        if ("revise".equals(bl_buttonvalue)) {
            logParams.put("bl_event_type", "edit");
            actionName = "click";
        } else {
            logParams.put("bl_buttonvalue", bl_buttonvalue);
            actionName = "buttonclick";
        }
        TribeActionLogReporter.writeActionLog(getContext(), "tribedetail", actionName, new JSONObject(), logParams);
    }

    /**
     * Display event for the revise button, sent when the manager row is built.
     */
    private void writeReviseShowActionLog() {
        HashMap<String, String> logParams = copyServerLogParams();
        logParams.put("bl_event_type", "edit");
        TribeActionLogReporter.writeActionLog(getContext(), "tribedetail", "display", new JSONObject(), logParams);
    }


    /**
     * Builds the cached map once: the edit event type plus seven named fields copied from
     * logJsonParams when present. It returns a shallow clone so callers can add keys without
     * changing the cache.
     */
    private HashMap<String, String> getReviseLogParams() {
        if (reviseLogParams == null) {
            reviseLogParams = new HashMap<>();
            reviseLogParams.put("bl_event_type", "edit");
            if (mDetailData.logJsonParams != null) {
                reviseLogParams.put("bl_business", mDetailData.logJsonParams.get("bl_business"));
                reviseLogParams.put("bl_tribeid", mDetailData.logJsonParams.get("bl_tribeid"));
                reviseLogParams.put("bl_topicid", mDetailData.logJsonParams.get("bl_topicid"));
                reviseLogParams.put("bl_infoid", mDetailData.logJsonParams.get("bl_infoid"));
                reviseLogParams.put("bl_source", mDetailData.logJsonParams.get("bl_source"));
                reviseLogParams.put("bl_picture", mDetailData.logJsonParams.get("bl_picture"));
                reviseLogParams.put("bl_video", mDetailData.logJsonParams.get("bl_video"));
            }
        }
        return (HashMap<String, String>) reviseLogParams.clone();
    }

    /**
     * Callbacks the host implements so manager actions and share logging can reach the detail
     * page.
     */
    public interface ManagerListener {
        void onJumpTopicList(String id);

        void goBack();

        void refreshDetail();

        void updateManager(ArrayList<DetailBaseBean.ManagerMenu> managerMenus);

        void onJumpMultiEdit();

        /**
         * Decides bl_kuangshi in the share click log: "youkuang" when true and "wukuang"
         * otherwise.
         */
        boolean getShareLead();
    }

    /**
     * v is the lower-cased channel name; the event also records the display location and both
     * share prompt flags.
     */
    private void writeShareClickActionLog(String v) {
        HashMap<String, String> logParams = copyServerLogParams();
        logParams.put("bl_disploc", "share1");
        logParams.put("bl_channels", v);
        logParams.put("bl_kuangshi",managerListener.getShareLead()?"youkuang":"wukuang");
        logParams.put("bl_kuangshitoast",mHasShareBubble?"1":"0");
        TribeActionLogReporter.writeActionLog(getContext(), "tribedetail", "shareclick", new JSONObject(), logParams);
    }

    @NonNull
    private HashMap<String, String> copyServerLogParams() {
        return mDetailData != null && mDetailData.logJsonParams != null ? new HashMap<>(mDetailData.logJsonParams) : new HashMap<String, String>();
    }

    /**
     * Holds a share channel's label, package and icons; isInstall is computed once in the
     * constructor from the current context.
     */
    private class AppEntity {
        boolean isInstall;
        String label;
        String packageName;
        int uninstallResource;
        int installResource;

        AppEntity(String label, String packageName, int installResource, int uninstallResource) {
            this.label = label;
            this.packageName = packageName;
            this.installResource = installResource;
            this.uninstallResource = uninstallResource;
            this.isInstall = CheckPackageUtil.checkApkExist(getContext(), packageName);
        }
    }
}
