/*
 * Drives the anchor's pre-live screen: it reads a LivePilotBean from the creation bundle, shows
 * the anchor info and announcement, tracks camera facing and creates the live room. Call order
 * matters, because onCreate stores the bean and onAttach stores the activity, and buildAnchorData,
 * run from onCreateView, uses both. createLiveRoom sends the bean's fields through TribeApi on an
 * IO thread. On the main thread it then stores the parsed LiveRecordBean in the activity's
 * mRecordBean before calling openLive. Its subscriptions sit in mCompositeSubscription, which
 * onDestroy clears.
 */
package com.dortefen.tribe.live.mvp;

import android.content.Context;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.live.activity.TribeAnchorActivity;
import com.dortefen.tribe.live.model.LivePilotBean;
import com.dortefen.tribe.live.model.LiveRecordBean;
import com.dortefen.tribe.live.utils.LiveControlCacheManager;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.ToastUtils;

import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LivePilotPresenter implements ILivePresenter {

    TribeAnchorActivity mActivity;
    ILivePilotView mView;
    private LivePilotBean mLivePilotBean;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Starts at -1, which matches neither camera constant, so getCurrentFacingType reports "front"
     * until the first onCameraClick.
     */
    private int mCameraId = -1;

    public LivePilotPresenter(ILivePilotView view) {
        mView = view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A null bundle leaves mLivePilotBean null, so buildAnchorData does nothing and
        // createLiveRoom shows its failure toast.
        if (bundle == null) {
            return;
        }
        mLivePilotBean = (LivePilotBean) bundle.getSerializable("jump_data");
    }

    public void showAnnounmentActionLog() {

    }

    @Override
    public void onCreateView() {
        buildAnchorData();
    }

    @Override
    public void onAttach(Context context) {
        mActivity = (TribeAnchorActivity) context;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            // clear unsubscribes pending requests so their callbacks no longer reach the activity,
            // and it leaves the composite usable.
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onStop() {

    }

    private void buildAnchorData() {
        if (mLivePilotBean == null) {
            return;
        }

        // The announcement view is only ever shown here, never hidden, so it keeps its layout
        // default when the announcement is empty.
        if (!TextUtils.isEmpty(mLivePilotBean.announcement)) {
            mView.setAnnoumentView(View.VISIBLE, mLivePilotBean.announcement);
        }

        // The offset is the status bar height plus 16dp, both in pixels as returned by
        // ScreenUtils.
        mView.setGuidelineOffset(ScreenUtils.getStatusBarHeight(mActivity) + ScreenUtils.dip2px(mActivity, 16.0F));

        mView.refreshAnchorInfo(mLivePilotBean.face, formatAnchorInfoWord(mLivePilotBean.nickName),
                formatAnchorInfoWord(mLivePilotBean.introduction), mLivePilotBean.kol);
    }

    private String formatAnchorInfoWord(String info) {
        // Null or empty text shows as "-", and text longer than five chars is cut: "Streamer"
        // becomes "Strea...", while "Alice" stays whole.
        if (TextUtils.isEmpty(info)) {
            return "-";
        }
        if (info.length() > 5) {
            return info.substring(0, 5) + "...";
        } else {
            return info;
        }
    }

    public void onAnnouncementExpand() {

    }

    public void onAnnouncementCollapse() {

    }

    public void onBeautifyClickToLogAction() {

    }

    public void onMirrorClickToLogAction() {

    }

    private String getCurrentFacingType() {
        return mCameraId == CameraInfo.CAMERA_FACING_BACK ? "after" : "front";
    }

    public void onCameraClick() {
        mActivity.switchCamera();

        // Toggles between the two facing constants: from the initial -1 the first click sets BACK,
        // then FRONT, then BACK, and each new value is cached.
        if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            mCameraId = CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraId = CameraInfo.CAMERA_FACING_BACK;
        }
        LiveControlCacheManager.setPilotCameraCache(mCameraId);
    }

    public void createLiveRoom() {
        if (mLivePilotBean == null || TextUtils.isEmpty(mLivePilotBean.url)) {
            ToastUtils.showToast(mActivity, "创建直播间失败，请返回上级页面重试");
            return;
        }

        String url = mLivePilotBean.url;
        // Only one leading slash is removed, so "/live/create" becomes "live/create" and "//x"
        // becomes "/x".
        if (url.startsWith("/")) {
            url = url.substring(1);
        }

        mCompositeSubscription.add(
                TribeApi.createLiveRoom(mLivePilotBean.liveType, mLivePilotBean.coverUrl,
                        mLivePilotBean.title, mLivePilotBean.announcement,
                        mLivePilotBean.contentType, mLivePilotBean.appointmentId,
                        mLivePilotBean.id, url, mLivePilotBean.requestType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bean -> {
                            // Success needs a view, a non-null body and data, a non-empty action
                            // and status 1; anything else shows the failure toast.
                            if (mView != null
                                    && (bean != null) && (bean.data != null)
                                    && !TextUtils.isEmpty(bean.data.action)
                                    && (bean.status == 1)) {
                                try {
                                    LiveRecordBean liveRecordBean = LiveRecordBean
                                            .parse(bean.data.action);
                                    mActivity.mRecordBean = liveRecordBean;
                                    mActivity.openLive(mActivity.isCameraFront());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showToast(mActivity,
                                        "开启直播间失败，请重试");
                            }
                        }, throwable -> ToastUtils.showToast(mActivity,
                                "开启直播间失败，请重试")));

    }
}
