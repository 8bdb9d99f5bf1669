/*
 * Drives the post detail screen: it reads the post id from the launching intent, fetches the
 * detail data and appends a reply footer, then serves follow, like, collect, admire, reply, share
 * and manage actions from the view. The item list inside mDetailBaseBean is shared state. Loading,
 * posting, deleting and expanding replies edit it in place and then notify the adapter, so the
 * curHot and curAll index fields must move with each insert or removal. Requests run on the io
 * scheduler, land on the main thread and mostly join one CompositeSubscription that onDestroy
 * clears. Timers drive the admire bubble, and most actions write action logs carrying the server's
 * log parameters.
 */
package com.dortefen.tribe.detail.mvp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.gson.Gson;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.bean.ShareType;
import com.dortefen.platformservice.listener.ILoginInfoListener;
import com.dortefen.platformservice.listener.IShareInfoListener;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.R;
import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.TribeConfig;
import com.dortefen.tribe.TribeDateTimeUtil;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.detail.adapter.TribeDetailAdapter;
import com.dortefen.tribe.detail.delegate.InteractiveDelegate;
import com.dortefen.tribe.detail.delegate.VideoDelegate;
import com.dortefen.tribe.detail.entity.AdmireBean;
import com.dortefen.tribe.detail.entity.AdmireLikeBean;
import com.dortefen.tribe.detail.entity.CollectBean;
import com.dortefen.tribe.detail.entity.CommentBean;
import com.dortefen.tribe.detail.entity.ContentTextBean;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.DetailLabelBean;
import com.dortefen.tribe.detail.entity.EmptyReplyBean;
import com.dortefen.tribe.detail.entity.FloatPanelData;
import com.dortefen.tribe.detail.entity.IDetailItemBean;
import com.dortefen.tribe.detail.entity.InputBoxBean;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.detail.entity.LabelFlag;
import com.dortefen.tribe.detail.entity.LikeListBean;
import com.dortefen.tribe.detail.entity.LoadMoreBean;
import com.dortefen.tribe.detail.entity.MineBean;
import com.dortefen.tribe.detail.entity.NoMoreItemBean;
import com.dortefen.tribe.detail.entity.PlanxADItemBean;
import com.dortefen.tribe.detail.entity.ReplyItemBean;
import com.dortefen.tribe.detail.entity.ReplyTitleBean;
import com.dortefen.tribe.detail.entity.ResultBean;
import com.dortefen.tribe.detail.entity.ShareBean;
import com.dortefen.tribe.detail.entity.TribeDetailAdmireBean;
import com.dortefen.tribe.detail.entity.TribeDetailAdmireResponse;
import com.dortefen.tribe.detail.entity.TribeLabelItemBean;
import com.dortefen.tribe.detail.entity.UserBean;
import com.dortefen.tribe.detail.entity.UserInfoBean;
import com.dortefen.tribe.detail.entity.VideoBean;
import com.dortefen.tribe.detail.fragment.FloatPanelDialogFragment;
import com.dortefen.tribe.detail.parser.CommentParser;
import com.dortefen.tribe.interacts.like.TribeLikeDetailActivity;
import com.dortefen.tribe.interacts.like.bean.SubscribeBean;
import com.dortefen.tribe.interacts.topic.TribeTopicDetailActivity;
import com.dortefen.tribe.manager.ManagerDialogFragment;
import com.dortefen.tribe.platformservice.collector.Collector;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.platformservice.share.ShareInfoBean;
import com.dortefen.tribe.platformservice.share.ShareUtils;
import com.dortefen.tribe.utils.FileUtils;
import com.dortefen.tribe.utils.FrescoDataSourceUtil;
import com.dortefen.tribe.utils.NetUtils;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;
import com.dortefen.tribe.utils.SPUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.TribeActionLogReporter;
import com.dortefen.tribe.utils.TribeDetailAdmireManager;
import com.dortefen.tribe.utils.VideoUtils;
import com.dortefen.tribe.utils.picture.ImageSynthesizer;
import com.dortefen.tribe.utils.picture.PicUtils;
import com.dortefen.tribe.utils.thread.ThreadPoolManager;
import com.dortefen.tribe.utils.toast.TribeClickToast;
import com.dortefen.tribe.view.ToastDialog;
import com.dortefen.tribe.view.TribeInputBoxView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the presenter side of TribeDetailMVPContract. One instance lives from construction
 * through onDestroy and keeps mView, mAdapter and mDetailBaseBean across detach and re-attach, so
 * the adapter is built only once.
 */
public class TribeDetailMVPPresent implements TribeDetailMVPContract.IPresent {

    /**
     * Log tag used with LOGGER.d in the share reward callback and the float panel listener.
     */
    public static final String KEY = "TribeDetailMVPPresent";

    /**
     * 回复输入框的最大输入长度
     */
    private static final String INPUT_MAX_MESSAGE_REPLY = "400";

    /**
     * Reply-group type for the input box. POST_REPLY means the all-replies title already counts
     * replies; POST_NO_REPLY means the post has none yet. hasReply picks between them, and
     * requestReplyPost and updateReplyList branch on the value.
     */
    private static final String POST_REPLY = "1";

    private static final String POST_NO_REPLY = "0";

    /**
     * Request code for the topic activity started by onJumpTopicList; getTopicRequestCode returns
     * the same value.
     */
    public static final int TRIBE_TOPIC_REQUEST = 1001;


    //详情页中hot显示的item的最大数量
    private int DEF_HOT_ITEM_MAX_SIZE = 5;
    /**
     * Page size sent with each load-more request. loadDetailData also uses it as a threshold: with
     * fewer replies than this on first load, no load-more footer is added.
     */
    private int DEF_LOAD_MORE_PAGE_SIZE = 20;
    /**
     * Set in onAttachView and never cleared in this class, so checks against null only matter
     * before the first attach.
     */
    TribeDetailMVPContract.IView mView;
    Context mContext;
    /**
     * Starts as an empty bean and is replaced wholesale by each successful loadDetailData. After
     * that, its data.listDataBean.list is the same list object the adapter is given.
     */
    DetailBaseBean mDetailBaseBean = new DetailBaseBean();
    /**
     * Post id parsed from the protocol extra. Every detail load fails fast with onLoadError while
     * it is empty.
     */
    private String mAid;
    /**
     * Next page number for loadMoreData. It starts at 1 and advances only after a non-empty page.
     */
    private int mPageNum = 1;
    private TribeDetailAdapter mAdapter;
    /**
     * Cleared by setNoMoreReply and never set back to true. Once paging ends, loadMoreData returns
     * early for the life of this presenter, even after a reload.
     */
    private boolean hasMoreReply = true;
    /**
     * Read from the protocol's likeAction and never reset. While it is true, every successful
     * detail load calls onBottomArticleLikeClick(false) on the view.
     */
    private boolean isFromLikeClick = false;
    private ToastDialog toastDialog;
    /**
     * Author avatar scaled to 20dp for the share cover. It stays null until makeShareImgCover gets
     * a bitmap; a null value makes the next detail load build the cover again.
     */
    Bitmap avatarBmp;
    /**
     * Whether the author info row counts as on screen. onScrolled toggles it, and dealNavStatus
     * sets the header right button only while it is true.
     */
    private boolean isUserInfoShow = true;
    private CompositeSubscription mCompositeSubscription
            = new CompositeSubscription();
    /**
     * Set by the float panel's onJumpMultiEdit. The next onAttachView reloads the detail data once
     * and clears the flag.
     */
    private boolean jumpToMultiEdit = false;
    private String mTitle;
    private String mReferrer;
    /**
     * Timestamp of the last logDetailResume. logDetailPause sends it again as the entry time of
     * the leave event.
     */
    private long mResumeTime;
    /**
     * 表示一组回复的类型
     */
    private String mPostReplyType;
    /**
     * Becomes true when a bubble timer fires or the post is liked with type 1. Until then
     * shouldShowAdmireBubble always returns false.
     */
    private boolean mDetailStay = false;
    /**
     * Makes handleIndetailStay's bubble timer start only after the first successful detail load,
     * not after reloads.
     */
    private boolean isFirstRequest = true;
    private Intent dataIntent;
    private String pushType = null;
    private String pushCity = null;
    /**
     * Taken from the protocol's extraParams. It is passed on to the detail, comment and sub-reply
     * requests.
     */
    private String extraParams = null;
    /**
     * Reloads the detail and operations data whenever a login completes successfully. Bind-phone
     * and logout events are ignored.
     */
    private ILoginInfoListener mReceiver = new ILoginInfoListener() {
        @Override
        public void onLoginFinished(boolean isLogin, LoginUserBean loginUserBean, int loginCode) {
            if (isLogin) {
                loadData();
            }
        }

        @Override
        public void onBindPhoneFinished(boolean isSuccess) {

        }

        @Override
        public void onLogoutFinished(boolean isSuccess) {

        }
    };
    /**
     * Handles finished shares. Only when the share succeeded and the share bean carries a
     * magicMinerOre with a non-empty add url does it request the reward and then hide the share
     * coin.
     */
    private IShareInfoListener shareReceiver = new IShareInfoListener() {
        @Override
        public void onShareFinished(ShareType shareType, boolean success) {
            if (mDetailBaseBean.data.shareBean.magicMinerOre == null) {
                return;
            }

            if (TextUtils.isEmpty(mDetailBaseBean.data.shareBean.magicMinerOre.add_minerOre_url)) {
                return;
            }
            if (success) {
                // The reward response only decides what is shown. Status 1 opens a ToastDialog
                // with the returned text, count, action and log params; any other status only logs
                // the message; a null response does nothing.
                mCompositeSubscription.add(TribeApi.addMine(mDetailBaseBean.data.shareBean.magicMinerOre.add_minerOre_url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxWubaSubsriber<MineBean>() {
                            @Override
                            public void onError(Throwable e) {
                                LOGGER.e(e);
                            }

                            @Override
                            public void onNext(MineBean mineBean) {
                                if (mineBean == null) {
                                    return;
                                }
                                if (mineBean.status == 1) {

                                    toastDialog = new ToastDialog(mContext);
                                    toastDialog.setData(mineBean.toast_text,
                                            mineBean.minerOre_count, mineBean.toast_action);
                                    toastDialog.setLogParams(mDetailBaseBean.data.logJsonParams);
                                    toastDialog.show();
                                } else {
                                    LOGGER.d(KEY, mineBean.message);
                                }
                            }
                        }));
                // The coin is hidden as soon as the share succeeds, without waiting for the reward
                // request to finish.
                shareCoinShow = false;
                updateShareCoin();
            }
        }
    };
    /**
     * True when the current detail carries a magicMinerOre. It drives the coin on the share button
     * and the InteractiveBean row, the first-time share bubble, and the bl_kuangshi field of the
     * share log.
     */
    private boolean shareCoinShow;
    /**
     * Stay-bubble timer. It is kept in its own field so removeAdmireBubble can cancel it without
     * clearing the other subscriptions.
     */
    private Subscription mAdmireBubbleSubscription;
    /**
     * Timer started by hideAdmireBubbleInDelay. It lives in the composite, but removeAdmireBubble
     * does not touch it.
     */
    private Subscription mAdmireBubbleDismissSub;
    /**
     * Set once the view reports the share bubble as shown. It is passed to the float panel and
     * logged as bl_kuangshitoast, and reset in onDestroy.
     */
    private boolean mIsShareBubbleShow;
    /**
     * Allows only one load-more request in flight. Both onNext and onError clear it.
     */
    private boolean isLoadingMore = false;
    private PlanxAdPresenter planxAdPresenter;
    /**
     * Adapter position where view type 2 was last seen by onScrolled. It tells scrolling past that
     * row apart from scrolling above it.
     */
    private int mUserInfoPosition;

    /**
     * Created on first use in callSoftInputKeyboard and then reused, so a draft kept in value
     * after a cancel shows up again. It is cleared after a successful post.
     */
    private InputBoxBean mInputBoxBean;
    private TribeInputBoxView.InputBoxListener mInputBoxListener = new TribeInputBoxView.InputBoxListener() {
        @Override
        public void onAfterTextChanged(Editable s) {

        }

        @Override
        public void onDismissInputBoxView() {

        }

        // Posts with the mPostReplyType computed when the box was opened; the type is not
        // recomputed here.
        @Override
        public void onSendText(String text) {

            if (mInputBoxBean != null) {
                mView.hideInputBoxView();
            }

            requestReplyPost(mAid, text, mPostReplyType, extraParams);
            //埋点左下角拉起输入框回复
            writeBottomInputAssembleActionLog("send", mPostReplyType);
        }

        @Override
        public void onSendCancel(String draft) {
            // Keeps the unsent text for the next time the box opens. mInputBoxBean exists here
            // because the listener is handed to the view only together with that bean.
            mInputBoxBean.value = draft;
        }
    };

    /**
     * Registers the login and share listeners at construction. onDestroy unregisters them through
     * mView's context, so a view must have been attached by then. Local admire data is loaded into
     * TribeDetailAdmireManager up front.
     */
    public TribeDetailMVPPresent(Context context) {
        mContext = context;
        LoginPreferenceUtils.registerReceiver(context, mReceiver);
        ShareUtils.registerShareReceiver(context, shareReceiver);
        TribeDetailAdmireManager.getInstance().loadLocalData();
    }

    /**
     * Starts the PlanxAdPresenter and loads its ad data. mContext is cast to Activity here, so the
     * presenter must be built with an Activity context. Clearing avatarBmp lets the next detail
     * load rebuild the share cover.
     */
    @Override
    public void onCreate() {
        planxAdPresenter = new PlanxAdPresenter();
        planxAdPresenter.loadPlanxData((Activity) mContext);
        avatarBmp = null;
    }


    /**
     * On the first attach it builds the adapter over the current list, hands it to the view, then
     * reads and parses the intent, which may start loading. That order matters, because load
     * results go into mAdapter. Later attaches only log a resume, since onDetachView already
     * logged the pause.
     */
    @Override
    public void onAttachView(@NonNull TribeDetailMVPContract.IView view) {
        mView = view;
        //do not initial adapter again
        if (mAdapter == null) {
            mAdapter = new TribeDetailAdapter(mView, mDetailBaseBean == null ? null :
                    mDetailBaseBean.data.listDataBean.list);

            //must after mAdapter initial!
            mView.setAdapter(mAdapter);

            dataIntent = mView.getIntentData();
            parseIntentData();
        } else {
            //onDetachView前已调用了一次logDetailPause
            logDetailResume();
        }

        // Returning from multi-edit reloads the detail once and clears the flag.
        if (jumpToMultiEdit) {
            loadDetailData();
            jumpToMultiEdit = false;
        }
    }

    /**
     * Only logs the leave time. Subscriptions keep running, and the view reference is kept for the
     * next attach.
     */
    @Override
    public void onDetachView() {
        logDetailPause();
    }

    /**
     * clear() unsubscribes every request and timer in the composite but leaves it usable. The
     * share bubble flag is also reset, and a visible reward dialog is dismissed.
     */
    @Override
    public void onDestroy() {
        planxAdPresenter.quit();
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.clear();
        }
        mIsShareBubbleShow = false;
        LoginPreferenceUtils.unregisterReceiver(mView.getContext(), mReceiver);
        ShareUtils.unRegisterShareReceiver(mView.getContext(), shareReceiver);
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    /**
     * Expects a JSON string under the protocol extra. Missing extras or an empty aid report
     * onLoadError with an illegal-parameter message and stop. A malformed string is only logged;
     * the code then reaches the list check, where loadData reports onLoadError(0, null) because
     * mAid is still empty.
     */
    private void parseIntentData() {
        if (dataIntent == null || dataIntent.getExtras() == null) {
            mView.onLoadError(0, "参数非法");
            return;
        }
        String protocolJson = dataIntent.getExtras().getString("protocol");
        try {
            JSONObject json = new JSONObject(protocolJson);
            mAid = json.optString("aid");
            if (TextUtils.isEmpty(mAid)) {
                mView.onLoadError(0, "参数非法");
                return;
            }
            mTitle = json.optString("title");
            mReferrer = json.optString("referrer");
            isFromLikeClick = json.optBoolean("likeAction", false);
            pushType = json.optString("pushtype");
            pushCity = json.optString("pushcity");
            extraParams = json.optString("extraParams");
            // A non-empty protocol title fills the header before the detail arrives. dealNavStatus
            // replaces it later when the server sends a navTitle.
            if(!TextUtils.isEmpty(mTitle))
            {
                mView.setDefHeaderCenterLayout(mTitle);
            }
        } catch (JSONException e) {
            LOGGER.e(e.getMessage());
        }
        if (mDetailBaseBean.data.listDataBean.list == null
                || mDetailBaseBean.data.listDataBean.list.isEmpty()) {
            // 列表还没有数据时加载一次
            loadData();
        }

        // 从发布页跳转过来且是第一次发布时，弹出编辑对话框
        if ("5".equals(mReferrer) && SPUtils.isFirstPublish(mContext)) {
            mView.showDetailEditDialog();
        }
    }

    /**
     * Loads both the detail and the operations data. onLoadStart fires here and again inside
     * loadDetailData.
     */
    @Override
    public void loadData() {
        if (mView != null) {
            mView.onLoadStart();
        }

        if (TextUtils.isEmpty(mAid)) {
            mView.onLoadError(0, null);
            return;
        }

        loadDetailData();
        loadOperationData();
    }

    /**
     * Fetches the post by aid and extraParams. A null response, or one whose data, listDataBean or
     * list is null, reports onLoadError; the server status and message are used only when a
     * message is present. A thrown error reports onLoadError(0, null).
     */
    @Override
    public void loadDetailData() {
        if (mView != null) {
            mView.onLoadStart();
        }

        if (TextUtils.isEmpty(mAid)) {
            mView.onLoadError(0, null);
            return;
        }

        mCompositeSubscription.add(TribeApi.rxGetTribeDetail(mAid, extraParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailBaseBean -> {
                    // The result is dropped when no view is set.
                    if (mView == null) {
                        return;
                    }

                    if (detailBaseBean == null) {
                        mView.onLoadError(0, null);
                        return;
                    }
                    if (detailBaseBean.data == null
                            || detailBaseBean.data.listDataBean == null
                            || detailBaseBean.data.listDataBean.list == null) {

                        if (TextUtils.isEmpty(detailBaseBean.message)) {
                            mView.onLoadError(0, null);
                        } else {
                            mView.onLoadError(detailBaseBean.status, detailBaseBean.message);
                        }
                        return;
                    }

                    mView.onLoadSuccess();

                    // The new bean replaces the old one from here on, so earlier in-place changes
                    // to the previous list, such as loaded-more replies, are discarded.
                    this.mDetailBaseBean = detailBaseBean;
                    mView.setBottomLayout(detailBaseBean.data.bottomReply);

                    //导航栏处理
                    this.dealNavStatus(detailBaseBean.data);

                    // The security code is stored in a static TribeConfig field, so it outlives
                    // this screen.
                    TribeConfig.sSecurityCode = mDetailBaseBean.data.securityCode;
                    // bl_source becomes "from" plus the referrer: referrer 3 gives "from3", and an
                    // absent referrer key gives just "from". bl_topicid is made to exist, empty
                    // when the server sent none.
                    mDetailBaseBean.data.logJsonParams.put("bl_source",
                            "from" + mReferrer);
                    if (!mDetailBaseBean.data.logJsonParams.containsKey("bl_topicid")) {
                        mDetailBaseBean.data.logJsonParams.put("bl_topicid", "");
                    }

                    mView.setInputBoxViewLogParams(mDetailBaseBean.data.logJsonParams);

                    // Runs before the adapter receives the list, so a revise tip written into the
                    // UserInfoBean shows on the first bind.
                    handleTipsData();

                    DetailBaseBean.ListDataBean data = mDetailBaseBean.data.listDataBean;

                    ArrayList<IDetailItemBean> list = data.list;

                    //如果回复条目没有，显示no reply view
                    // 如果总的回复条目<20, 则显示没有更多回复..
                    if (data.allReplyCount == 0) {
                        // Footer choice by allReplyCount with page size 20. A count of 0 adds
                        // EmptyReplyBean and 7 adds NoMoreItemBean; both end paging through
                        // setNoMoreReply. Any other value, such as 35, adds LoadMoreBean so
                        // loadMoreData can fetch the rest.
                        list.add(new EmptyReplyBean());
                        setNoMoreReply();
                    } else if (data.allReplyCount > 0 && data.allReplyCount < DEF_LOAD_MORE_PAGE_SIZE) {
                        list.add(new NoMoreItemBean());
                        setNoMoreReply();
                    } else {
                        LoadMoreBean loadMoreBean = new LoadMoreBean();
                        list.add(loadMoreBean);
                    }

                    mAdapter.setData(list);
                    mAdapter.setLogJsonParams(detailBaseBean.data.logJsonParams);
                    mAdapter.notifyDataSetChanged();
                    //处理视频信息的显示
                    handleVideoView(list);

                    // Page show and a fresh entry time are logged on every successful load,
                    // reloads included.
                    logDetailShow();
                    logDetailResume();
                    // 更新是否显示分享赚钱中的铜钱
                    shareCoinShow = mDetailBaseBean.data.shareBean.magicMinerOre != null;
                    updateShareCoin();
                    //判断是否显示分享的气泡
                    updateShareBubbleState();

                    if (isFromLikeClick) {
                        mView.onBottomArticleLikeClick(false);
                    }
                    if (isFirstRequest) {
                        handleIndetailStay();
                        isFirstRequest = false;
                    }
                    // The share cover is built only while avatarBmp is null; onCreate clears it.
                    if (avatarBmp == null) {
                        makeShareImgCover(data, list);
                    }
                }, throwable -> {
                    if (mView != null) {
                        mView.onLoadError(0, null);
                    }
                }));
    }

    /**
     * Loads the author avatar through Fresco and skips intermediate results until the data source
     * is finished. The bitmap is taken from a cloned reference and scaled to 20dp by 20dp, and
     * both references are closed in finally. The cover is synthesized even when no bitmap was
     * obtained, leaving avatarBmp null; a failed load builds no cover.
     */
    private void makeShareImgCover(final DetailBaseBean.ListDataBean data,
                                   final ArrayList<IDetailItemBean> list) {
        FrescoDataSourceUtil.loadImage(mContext, data.userInfoItemBean.avator,
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    protected void onNewResultImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (!dataSource.isFinished()) {
                            return;
                        }

                        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                        if (imageReference != null) {
                            final CloseableReference<CloseableImage> cloneReference = imageReference.clone();
                            try {
                                CloseableImage image = cloneReference.get();
                                if (image instanceof CloseableBitmap) {
                                    avatarBmp = ((CloseableBitmap) image).getUnderlyingBitmap();
                                    avatarBmp = PicUtils.zoomBitmap(avatarBmp,
                                            PicUtils.dp2px(mContext, 20),
                                            PicUtils.dp2px(mContext, 20));
                                }
                            } finally {
                                imageReference.close();
                                cloneReference.close();
                            }
                        }
                        execPictureSynthesisTask(data, list);
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                    }
                });
    }

    /*
     * 生成微信分享的封面图:
     * 1. 没有图片时,用正文文字合成
     * 2. 有图片但没有小程序图片时,用默认图片合成
     * 3. 有小程序图片时,用小程序图片合成
     */
    final void execPictureSynthesisTask(final DetailBaseBean.ListDataBean listData,
                                        final ArrayList<IDetailItemBean> list) {
        // Handles only the first share entry whose shareTo is WEIXIN, then breaks out of the loop.
        // The saved path goes into entity.localUrl, which share() later forwards as the local
        // image.
        List<ShareBean.ShareEntity> shareList = mDetailBaseBean.data.shareBean.shareList;
        int size = shareList.size();
        //找到微信分享
        for (int i = 0; i < size; i++) {
            final ShareBean.ShareEntity entity = shareList.get(i);
            if (!"WEIXIN".equals(entity.shareTo)) {
                continue;
            }
            // The cover always goes to the same file in the sharePic directory, so an older file
            // is deleted before it is rewritten.
            String fileDir = FileUtils.getFileDir(mContext, "sharePic");
            final String picPath = fileDir + "/xcx_cover.jpg";
            // 如果比较旧的缓存存在就删除
            File file = new File(picPath);
            if (file.exists()) {
                file.delete();
            }
            final String userName =
                    listData.userInfoItemBean.name;
            // 用户名称超过5位时显示前5位+...
            String shareName = userName;
            // A name longer than five characters is cut: abcdefgh becomes abcde..., while a
            // five-character name is kept as it is.
            if (!TextUtils.isEmpty(shareName)
                    && shareName.length() > 5) {
                shareName = shareName.substring(0, 5) + "...";
            }
            final String displayName = shareName;
            final String viewCount = entity.viewCount;
            if (!entity.hasPic) {
                // 如果没有照片,就拿正文来拼图
                String content = "null";
                // Takes the text of the first ContentTextBean. When there is none, the literal
                // string "null" set above is drawn.
                for (int j = 0; j < list.size(); j++) {
                    IDetailItemBean itemBean = list.get(j);
                    if (itemBean instanceof ContentTextBean) {
                        content = ((ContentTextBean) itemBean).text;
                        break;
                    }
                }
                // This branch runs on the calling thread, here the Fresco callback, and saves at
                // quality 100. The other two branches save at 90.
                Bitmap result = ImageSynthesizer.generateImageWithText(content, avatarBmp, displayName, viewCount);
                PicUtils.saveBitmap(picPath, result, 100);
                entity.localUrl = picPath;
                result.recycle();
            } else if (TextUtils.isEmpty(entity.wxMiniProPic)) {
                // 如果有照片,但是没有小程序图片,就用默认图片来拼
                ThreadPoolManager.addExecuteTask(() -> {
                    // Decoding and saving the default image happen on the thread pool, so localUrl
                    // is set some time after this method returns.
                    Bitmap defaultBm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tribe_detail_share_image_default);
                    Bitmap result = ImageSynthesizer.generateImageWithPic(defaultBm, avatarBmp, displayName, viewCount);
                    PicUtils.saveBitmap(picPath, result, 90);
                    entity.localUrl = picPath;
                    result.recycle();
                    defaultBm.recycle();
                });
            } else {
                // 如果有小程序图片,就用小程序图片来拼
                FrescoDataSourceUtil.loadImage(mContext.getApplicationContext(), entity.wxMiniProPic,
                        new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                            @Override
                            protected void onNewResultImpl(
                                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                                // Only the final result of the mini-program image is used.
                                if (!dataSource.isFinished()) {
                                    return;
                                }
                                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                                if (imageReference == null) {
                                    return;
                                }
                                CloseableReference<CloseableImage> clone = imageReference.clone();
                                CloseableImage image = clone.get();
                                if (!(image instanceof CloseableBitmap)) {
                                    clone.close();
                                    imageReference.close();
                                    return;
                                }
                                // The pixels are copied into a mutable ARGB_8888 bitmap before
                                // both references are closed, so the copy outlives the released
                                // references.
                                Bitmap cloneBm = ((CloseableBitmap) image).getUnderlyingBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                clone.close();
                                imageReference.close();
                                Bitmap result = ImageSynthesizer.generateImageWithPic(cloneBm, avatarBmp, displayName, viewCount);
                                PicUtils.saveBitmap(picPath, result, 90);
                                entity.localUrl = picPath;
                                result.recycle();
                                cloneBm.recycle();
                            }

                            @Override
                            public void onFailureImpl(DataSource dataSource) {
                            }
                        });
            }
            // Stops after the first WEIXIN entry, whichever branch ran.
            break;
        }
    }

    /**
     * Reads the bubble timing from the first InteractiveBean, defaulting to a 15 s delay and 5 s
     * display, and tags its bubble type as time. A one-second interval emits 0 through start plus
     * show, 0 to 20 for the defaults. Only ticks 15 and 20 act: each marks the page as stayed,
     * recomputes shouldShowBubble and refreshes that row.
     */
    private void handleIndetailStay() {
        if (mDetailBaseBean.data.listDataBean.list != null) {
            int startShowBubbleTime = 15;
            int showBubbleTime = 5;

            for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                    startShowBubbleTime = ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.startShowBubbleTime;
                    showBubbleTime = ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.showBubbleTime;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.admireBubbleType = "time";
                    break;
                }
            }
            int startTime = startShowBubbleTime;
            int showTime = showBubbleTime;
            // take(start + show + 1) counts tick 0, so the last emitted value equals start + show
            // and the second refresh does happen.
            mAdmireBubbleSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).take(startShowBubbleTime + showBubbleTime + 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (aLong == startTime || aLong == startTime + showTime) {
                    // position stays 0 when no InteractiveBean is found, so row 0 is refreshed.
                    int position = 0;
                    for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                        if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                            position = i;
                            mDetailStay = true;
                            ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.shouldShowBubble = shouldShowAdmireBubble();
                            break;
                        }
                    }
                    mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
                    mAdapter.notifyItemChanged(position);
                }
            }, throwable -> {
            });
            // Kept in the composite for onDestroy, and in the field so removeAdmireBubble can stop
            // it alone.
            mCompositeSubscription.add(mAdmireBubbleSubscription);
        }
    }

    /**
     * CompositeSubscription.remove also unsubscribes what it removes, so the pending stay ticks
     * stop. The dismiss timer keeps running.
     */
    @Override
    public void removeAdmireBubble() {
        if (mAdmireBubbleSubscription != null) {
            mCompositeSubscription.remove(mAdmireBubbleSubscription);
        }
    }

    /**
     * Returns the first InteractiveBean's showBubbleTime, or 5 when the list is null or holds no
     * such bean.
     */
    @Override
    public int getAdmireBubbleTime() {
        if (mDetailBaseBean.data.listDataBean.list != null) {
            for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                    return ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.showBubbleTime;
                }
            }
        }
        return 5;
    }

    /**
     * Only the first VideoBean counts. The width comes from VideoDelegate, the height is computed
     * for that bean, and the float container is repositioned. A list without video hides the view.
     */
    private void handleVideoView(ArrayList<IDetailItemBean> list) {
        boolean hasVideo = false;
        for (IDetailItemBean bean : list) {
            if (bean instanceof VideoBean) {
                hasVideo = true;
                int videoWidth = VideoDelegate.getVideoViewWidth(mContext);
                int videoHeight = VideoDelegate.calculateHeight(videoWidth, (VideoBean) bean);
                mView.setVideoViewSize(videoWidth, videoHeight);
                mView.postMoveFloatContainer();
                break;
            }
        }
        if (!hasVideo) {
            mView.hideVideoView();
        }
    }

    /**
     * A revise tip for usertype 0 is written into the first UserInfoBean instead of being shown by
     * the view; it is dropped when the list has no UserInfoBean. Any other tip goes to
     * mView.showTips.
     */
    private void handleTipsData() {
        if (mDetailBaseBean.data.tips == null) return;

        DetailBaseBean.Tips tips = mDetailBaseBean.data.tips;
        if ("revise".equals(tips.type) && "0".equals(tips.usertype)) {
            for (IDetailItemBean bean: mDetailBaseBean.data.listDataBean.list) {
                if (bean instanceof UserInfoBean) {
                    UserInfoBean userInfo = (UserInfoBean) bean;
                    userInfo.tips = tips.text;
                    return;
                }
            }
        } else {
            mView.showTips(tips);
        }
    }

    /**
     * Runs alongside the detail request. The operations dialog gets whatever mDetailBaseBean.data
     * is current when its response lands, which may still be the empty initial bean. Errors are
     * ignored.
     */
    private void loadOperationData() {
        mCompositeSubscription.add(TribeApi.rxGetTribeDetailOperations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(operationsBean -> {
                    mView.showOperationsDialog(operationsBean, mDetailBaseBean.data);
                }, throwable -> {
                }));
    }

    private void logDetailResume() {
        mResumeTime = System.currentTimeMillis();
        logTime("entertime", mResumeTime);
    }

    /**
     * Sends the stored entry time rather than a new one, so leave and enter events pair up by
     * bl_entrytimeid.
     */
    private void logDetailPause() {
        logTime("leavetime", mResumeTime);
    }

    /**
     * Both events carry bl_entrytimeid, and leavetime adds bl_leavetimeid with the current time.
     * For example, entry 1000 with a leave at 6000 spans 5000 ms.
     */
    private void logTime(String key, long entertime) {

        JSONObject params = new JSONObject();
        try {
            params.put("bl_entrytimeid", String.valueOf(entertime));
            // 只有entertime和leavetime两种类型
            if ("leavetime".equals(key)) {
                params.put("bl_leavetimeid", String.valueOf(System.currentTimeMillis()));
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail", key, params);
    }

    /**
     * pushtype and pushcity are added only when the protocol supplied them, so a page opened
     * without push fields logs an empty object.
     */
    private void logDetailShow() {
        JSONObject jsonObject = new JSONObject();
        try {
            LOGGER.e("push", "pushType: " + pushType + "; pushCity: " + pushCity);
            if (!TextUtils.isEmpty(pushType)) {
                jsonObject.put("pushtype", pushType);
            }
            if (!TextUtils.isEmpty(pushCity)) {
                jsonObject.put("pushcity", pushCity);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail_info", "pageshow", jsonObject);
    }

    /**
     * 日志：点击关注、取消关注
     *
     * @param subscribeState 取消关注和点击关注状态
     */
    private void logFellowClick(String subscribeState, boolean isRedpacket, boolean isBottom) {
        // Maps the subscribe code to a log label: "2" gives twofollowed, "1" gives followed, and
        // anything else, null included, gives follow. The unfollow, red packet display and red
        // packet click logs repeat the same mapping.
        String followstate;
        if ("2".equals(subscribeState)) {
            followstate = "twofollowed";
        } else {
            followstate = "1".equals(subscribeState) ? "followed" : "follow";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "follow");
            params.put("bl_moneyjili", isRedpacket ? "1" : "0");
            params.put("bl_follow", followstate);
            params.put("bl_uidclick", LoginPreferenceUtils.getUserId());
            // bl_sign records whether the user was logged in at click time. bl_gzarea tells the
            // bottom button from the other entry point.
            params.put("bl_sign", LoginPreferenceUtils.isLogin() ? "sign1" : "sign2");
            params.put("bl_gzarea", isBottom ? "follow1" : "follow2");
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail_info", "hudong", params);
    }

    /**
     * Logs a badge click under tribedetail_info with the display location passed in by the view.
     */
    @Override
    public void clickBadgeLog(String dispLoc) {
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "badge");
            params.put("bl_disploc", dispLoc);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail_info", "click", params);
    }

    /**
     * 日志：取消关注弹框点击
     *
     * @param subscribeState 取消关注或关注状态
     * @param isClick        判断是否点击取消关注
     */
    private void logUnFellowDialogClick(Context context, String subscribeState, boolean isRedPacket, boolean isClick) {
        // Same follow mapping as the click log. bl_pupup is sure when the unfollow was confirmed
        // and back otherwise.
        String followstate;
        if ("2".equals(subscribeState)) {
            followstate = "twofollowed";
        } else {
            followstate = "1".equals(subscribeState) ? "followed" : "follow";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "cancelfollow");
            params.put("bl_moneyjili", isRedPacket ? "1" : "0");
            params.put("bl_follow", followstate);
            params.put("bl_uidclick", LoginPreferenceUtils.getUserId());
            params.put("bl_pupup", isClick ? "sure" : "back");
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail_info", "click", params);
    }

    /**
     * 日志：红包弹框显示
     *
     * @param subscribeState 取消关注或关注状态
     */
    private void logRedPacketDialogShow(Context context, String subscribeState) {
        // Logged as a display event just before updateFollowStatus shows the red packet dialog.
        String followstate;
        if ("2".equals(subscribeState)) {
            followstate = "twofollowed";
        } else {
            followstate = "1".equals(subscribeState) ? "followed" : "follow";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "moneyfollowpop");
            params.put("bl_uidclick", LoginPreferenceUtils.getUserId());
            params.put("bl_follow", followstate);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail_info", "display", params);
    }

    @Override
    public void writeRedPacketActionLog() {
        // Same fields as the red packet display log, but sent as a click and reading the follow
        // code directly from the current user info bean.
        String subscribeState = mDetailBaseBean.data.listDataBean.userInfoItemBean.subscribe;
        String followstate;
        if ("2".equals(subscribeState)) {
            followstate = "twofollowed";
        } else {
            followstate = "1".equals(subscribeState) ? "followed" : "follow";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "moneyfollowpop");
            params.put("bl_uidclick", LoginPreferenceUtils.getUserId());
            params.put("bl_follow", followstate);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail_info", "click", params);
    }

    @Override
    public void reportAuthTipsShow(DetailBaseBean.Tips tips) {
        // Showing and clicking a tip share one parameter builder and differ only in the action
        // type.
        writeActionLog("tribedetail", "display", getAuthTipsActionLog(tips));
    }

    @Override
    public void reportAuthTipsClick(DetailBaseBean.Tips tips) {
        writeActionLog("tribedetail", "click", getAuthTipsActionLog(tips));
    }

    /**
     * bl_displayword carries the tip's type, not its text.
     */
    private JSONObject getAuthTipsActionLog(DetailBaseBean.Tips tips) {
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "line");
            params.put("bl_displayword", tips.type);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return params;
    }

    /**
     * Posts an admire after a network check. Status -2 shows a clickable toast with about, share
     * and cancel choices. Status 1 updates like, admire, reply list and labels. Status 0 toasts
     * the server message centered. A null response, a null status or a thrown error shows a
     * generic failure toast; any other status does nothing.
     */
    @Override
    public void admireEnsureRequest(String aid,
                                    String useList,
                                    String admiredAnswer,
                                    String extra,
                                    String version,
                                    String referrer) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.tribe_no_network);
            return;
        }

        mCompositeSubscription.add(TribeApi.rxPostAdmire(aid, useList, admiredAnswer,
                extra,
                version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null) {
                        ToastUtils.showToast(mContext, "赞赏失败，请稍后重试~");
                        return;
                    }

                    if (response.getStatus() == null) {
                        ToastUtils.showToast(mContext, "赞赏失败，请稍后重试~");
                        return;
                    }

                    // Status -2 uses the server message, or tribe_admire_noenough when it is
                    // empty. Each toast choice, and the toast display itself, is logged under
                    // zslowerlimit.
                    if (response.getStatus() == -2) {
                        String toastContent = response.getMessage();
                        if (TextUtils.isEmpty(toastContent)) {
                            toastContent = mContext.getString(R.string.tribe_admire_noenough);
                        }
                        TribeClickToast toast = TribeClickToast.makeText(mContext, toastContent);
                        toast.setClickCallback(new TribeClickToast.ClickCallback() {
                            @Override
                            public void onAboutClick() {
                                PageTransferManager.jump(mContext, Uri.parse("wbmain://jump/platform/webview?actionBarState=hidden&url=https://tribe.example/zhongsuan?fr=app"));
                                writeAdmireActionLog("click", "zslowerlimit", "about", "");
                            }

                            @Override
                            public void onTodayShareClick() {
                                // The get choice shares with position "0", which shareLog maps to
                                // share3 because it is not "up".
                                share("0");
                                writeAdmireActionLog("click", "zslowerlimit", "get", "");
                            }

                            @Override
                            public void onAdmireCancelClick() {
                                writeAdmireActionLog("click", "zslowerlimit", "cancel", "");
                            }
                        });
                        toast.show();
                        writeAdmireActionLog("display", "zslowerlimit", "", "");
                        return;
                    }

                    if (response.getStatus() == 1) {
                        TribeDetailAdmireBean admireBean = response.getData();
                        if (admireBean == null) {
                            ToastUtils.showToast(mContext, "赞赏失败，请稍后重试~");
                            return;
                        }
                        // The forward dialog opens before the list changes. Like and admire fields
                        // are applied only when like users, like and admire are all present.
                        mView.showAdmireForwardDialog();
                        AdmireBean admire = admireBean.getAdmire();
                        if (admireBean.getLike_users() != null &&
                                admireBean.getLike() != null &&
                                admire != null) {
                            updateLikeAndAdmire(admireBean.getLike_users(),
                                    admireBean.getLike(),
                                    admire.getAdmired(),
                                    admire.getCount(),
                                    admire.getCan_admire(),
                                    admire.getNo_admire_toast(),
                                    admireBean.getCount_content());
                        }
                        // Only a non-empty extra converts the response to a CommentBean and
                        // inserts it into the reply list. The reply type is chosen the same way
                        // callSoftInputKeyboard does.
                        if (!TextUtils.isEmpty(extra)) {
                            mPostReplyType = hasReply() ?
                                    POST_REPLY : POST_NO_REPLY;
                            updateReplyList(mPostReplyType, convertToReply(response));
                        }
                        // Labels are refreshed after every successful admire, whether or not a
                        // reply was inserted.
                        updateLabelDelegateData();
                    } else if (response.getStatus() == 0) {
                        ToastUtils.showToast(mContext, response.getMessage(), Gravity.CENTER);
                    }
                }, throwable -> {
                    LOGGER.e(throwable.getMessage());
                    ToastUtils.showToast(mContext, "赞赏失败，请稍后重试~");
                }));
    }

    /**
     * 更新赞赏后的标签
     */
    private void updateLabelDelegateData() {
        //获取uid
        String sb = "";
        // Takes the uid of the first UserInfoBean in the adapter's list, or an empty string when
        // there is none, and fetches that user's system labels. The request uses RxJava 2 types
        // and is not added to mCompositeSubscription, so onDestroy does not cancel it.
        ArrayList<IDetailItemBean> itemList = mAdapter.getItemList();
        Iterator<IDetailItemBean> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            IDetailItemBean current = iterator.next();
            if (current instanceof UserInfoBean) {
                sb = ((UserInfoBean) current).uid;
                break;
            }
        }

        TribeApi.updateLabelItemData(sb).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<TribeLabelItemBean>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TribeLabelItemBean tribeLabelItemBean) {
                // A missing level anywhere down to the flags ends the update. Only status 1 is
                // applied.
                if (tribeLabelItemBean == null || tribeLabelItemBean.getData() == null || tribeLabelItemBean.getData().getUserSystemLabel() == null || tribeLabelItemBean.getData().getUserSystemLabel().getFlags() == null) {
                    return;
                }
                if (tribeLabelItemBean.getStatus() == 1) {
                    DetailLabelBean detailLabelBean = null;
                    List<List<LabelFlag>> flags = tribeLabelItemBean.getData().getUserSystemLabel().getFlags();
                    int labelPosition = 0;
                    int interactivePosition = 0;
                    // The scan keeps the last DetailLabelBean position and the last
                    // InteractiveBean position; both stay 0 when absent.
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i) instanceof DetailLabelBean) {
                            detailLabelBean = (DetailLabelBean) itemList.get(i);
                            labelPosition = i;
                        }
                        if (itemList.get(i) instanceof InteractiveBean) {
                            interactivePosition = i;
                        }
                    }

                    // With no label row yet, a new one is inserted one position above the
                    // InteractiveBean: an InteractiveBean at 6 puts the label at 5. An existing
                    // row has its flags replaced and is refreshed in place. bl_labelshownumber
                    // arrives as a string and goes through Integer.parseInt.
                    if (detailLabelBean == null) {
                        DetailLabelBean detailLabelBean1 = new DetailLabelBean();
                        detailLabelBean1.getFlags().addAll(flags);
                        detailLabelBean1.setBl_labelshownumber(Integer.parseInt(tribeLabelItemBean.getData().getUserSystemLabel().getBl_labelshownumber()));
                        detailLabelBean1.setTitle(tribeLabelItemBean.getData().getUserSystemLabel().getTitle());
                        mAdapter.insertData(interactivePosition - 1, detailLabelBean1);
                    } else {
                        detailLabelBean.getFlags().clear();
                        detailLabelBean.getFlags().addAll(flags);
                        detailLabelBean.setBl_labelshownumber(Integer.parseInt(tribeLabelItemBean.getData().getUserSystemLabel().getBl_labelshownumber()));
                        detailLabelBean.setTitle(tribeLabelItemBean.getData().getUserSystemLabel().getTitle());
                        mAdapter.notifyItemChanged(labelPosition);
                    }
                }
            }
        });
    }

    /**
     * Re-encodes the admire response with Gson and parses it with CommentParser, so it has the
     * same shape as a posted comment. A JSONException yields null, which updateReplyList ignores.
     */
    private CommentBean convertToReply(TribeDetailAdmireResponse response) {
        try {
            String json = new Gson().toJson(response);
            CommentParser parser = new CommentParser();
            CommentBean commentBean = parser.parse(json);
            return commentBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns early when offline, while a request is running, or after paging has ended. It sends
     * mPageNum, the page size of 20 and the lastInfoId from the previous response.
     */
    @Override
    public void loadMoreData() {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.tribe_no_network);
            return;
        }

        if (isLoadingMore) {
            return;
        }
        if (!hasMoreReply) {
            return;
        }
        isLoadingMore = true;

        mCompositeSubscription.add(TribeApi.loadMoreReply(mAid,
                String.valueOf(mPageNum),
                String.valueOf(DEF_LOAD_MORE_PAGE_SIZE),
                mDetailBaseBean.data.lastInfoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DetailBaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingMore = false;
                        LOGGER.e(e);
                    }

                    @Override
                    public void onNext(DetailBaseBean detailBaseBean) {
                        isLoadingMore = false;
                        if (mView == null) {
                            return;
                        }
                        // unsubscribe() ends this subscriber after its first result, so a repeated
                        // emission cannot append the same page twice.
                        unsubscribe();
                        //如果当前列表中没有任何元素,回复列表就不显示了
                        if (detailBaseBean == null
                                || detailBaseBean.data == null
                                || mDetailBaseBean.data.listDataBean == null
                                || mDetailBaseBean.data.listDataBean.list.isEmpty()) {
                            //如果加载更多,发现没有更多了,就显示没有更多了
                            setNoMoreReply();
                            // On both no-more paths, the last list item, the load-more footer, is
                            // swapped for NoMoreItemBean, and only that row is refreshed.
                            if (mDetailBaseBean.data.listDataBean != null) {
                                ArrayList<IDetailItemBean> list = mDetailBaseBean.data.listDataBean.list;
                                list.remove(list.size() - 1);
                                list.add(new NoMoreItemBean());
                                mAdapter.setData(list);
                                mAdapter.notifyItemRangeChanged(list.size() - 1, 1);
                            }
                            return;
                        }
                        //状态-正常
                        mPageNum++;
                        mDetailBaseBean.data.lastInfoId = detailBaseBean.data.lastInfoId;
                        if (detailBaseBean.data.listDataBean == null
                                || detailBaseBean.data.listDataBean.list.isEmpty()) {
                            //如果加载更多,发现没有更多了,就显示没有更多了
                            setNoMoreReply();
                            mDetailBaseBean.data.listDataBean.list.remove(mDetailBaseBean.data.listDataBean.list.size() - 1);
                            mDetailBaseBean.data.listDataBean.list.add(new NoMoreItemBean());
                            mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
                            mAdapter.notifyItemRangeChanged(mDetailBaseBean.data.listDataBean.list.size() - 1, 1);
                            return;
                        }
                        // Example: 30 items ending in LoadMoreBean at 29 give positionStart 28.
                        // The footer is removed, 20 new replies and a fresh LoadMoreBean are
                        // appended, and 21 rows from 28 are refreshed. A short page still gets a
                        // LoadMoreBean; only an empty page ends paging.
                        int positionStart = mDetailBaseBean.data.listDataBean.list.size() - 2;
                        mDetailBaseBean.data.listDataBean.list.remove(mDetailBaseBean.data.listDataBean.list.size() - 1);
                        mDetailBaseBean.data.listDataBean.list.addAll(detailBaseBean.data.listDataBean.list);
                        mDetailBaseBean.data.listDataBean.list.add(new LoadMoreBean());
                        // The page's counts are added onto the totals held in the current bean.
                        mDetailBaseBean.data.listDataBean.hotReplyCount += detailBaseBean.data.listDataBean.hotReplyCount;
                        mDetailBaseBean.data.listDataBean.allReplyCount += detailBaseBean.data.listDataBean.allReplyCount;
                        mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
                        mAdapter.notifyItemRangeChanged(positionStart, detailBaseBean.data.listDataBean.list.size() + 1);
                    }
                }));
    }

    /**
     * Ends paging and asks the ad presenter to refresh its ad rows against the current list and
     * adapter.
     */
    private void setNoMoreReply() {
        hasMoreReply = false;

        planxAdPresenter.refreshADView(mAdapter, mDetailBaseBean.data.listDataBean.list);
    }

    @Override
    public void checkFollowOrUnFollow(boolean isBottom) {

        // The click is logged before any check, so taps by logged-out users are logged too.
        logFellowClick(mDetailBaseBean.data.listDataBean.userInfoItemBean.subscribe, mDetailBaseBean.data.listDataBean.userInfoItemBean.exist_ore, isBottom);

        // 非登录状态时调取登录
        // 未关注（subscribe0）时加关注，已关注（subscribe1,2）时弹出取关确认框
        if (LoginPreferenceUtils.isLogin()) {
            // 1.如果是已关注的，弹出取关确认框
            if ("1".equals(mDetailBaseBean.data.listDataBean.userInfoItemBean.subscribe)
                    || "2".equals(mDetailBaseBean.data.listDataBean.userInfoItemBean.subscribe)) {
                mView.showUnFollowDialog();
            } else {
                // 2.否则的话，调取关注接口
                doFollowOrUnFollow();
            }
        } else {
            LoginPreferenceUtils.login(123);
        }
    }

    /**
     * 关注&取消关注任务
     */
    @Override
    public void doFollowOrUnFollow() {

        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.tribe_no_network);
            return;
        }

        // cancel is 1 when subscribe is "0" and 0 for any other value, null included. It is sent
        // with the author's uid and exist_ore.
        int cancel;
        if ("0".equals(mDetailBaseBean.data.listDataBean.userInfoItemBean.subscribe)) {
            cancel = 1;
        } else {
            cancel = 0;
        }

        mCompositeSubscription.add(TribeApi.care(mDetailBaseBean.data.listDataBean.userInfoItemBean.uid,
                mDetailBaseBean.data.listDataBean.userInfoItemBean.exist_ore, cancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean == null) {
                        return;
                    }

                    // Status 1 applies the returned red packet, ore flag and new subscribe state.
                    // Status -1 toasts the server message. Other statuses change nothing.
                    if (bean.status == 1) {
                        updateFollowStatus(bean.redPacketBean, bean.existOre, bean.subscribe);
                    } else if (bean.status == -1) {
                        ToastUtils.showToast(mView.getContext(), bean.message);
                    }

                }, throwable -> {
                    ToastUtils.showToast(mView.getContext(), "操作失败");
                    LOGGER.e(throwable);
                }));
    }

    @Override
    public void doReplyLikeUnLike(final int position, String replyId, String likeType) {

        // Checks login first, then network, then an empty likeType. The result is not applied to
        // the list here; only a failure shows a toast.
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(123);
            return;
        }
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.tribe_no_network);
            return;
        }
        if (TextUtils.isEmpty(likeType)) {
            return;
        }
        mCompositeSubscription.add(TribeApi.thumbAnswer(replyId, likeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thumbAnswerBean -> {
                    //成功时不做处理
                }, throwable -> {
                    LOGGER.e(throwable);
                    ToastUtils.showToast(mView.getContext(), "操作失败");
                }));
    }

    @Override
    public void checkJumpTopic(String url) {
        // When the page was opened with referrer "2", the topic link returns to the previous page
        // instead of opening url. checkJumpCbd does the same for referrer "1".
        if ("2".equals(mReferrer)) {
            mView.goBack();
        } else {
            mView.onJumpActionClick(url);
        }
    }

    @Override
    public void checkJumpCbd(String url) {
        if ("1".equals(mReferrer)) {
            mView.goBack();
        } else {
            mView.onJumpActionClick(url);
        }
    }

    /**
     * 管理自有的回复
     */
    @Override
    public void manageSelfReply(final String replyId,
                                final boolean isHotReply,
                                final String manageId) {

        // Calls the manage endpoint with manageId. Only a response with a non-empty message
        // removes the reply from the list and toasts that message. A null response or an error
        // toasts tribe_toast_fail and leaves the list unchanged.
        mCompositeSubscription.add(TribeApi.rxManageReply(manageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manageReplyBean -> {
                    if (manageReplyBean == null) {
                        ToastUtils.showToast(mView.getContext(), mView.getContext().getString(R.string.tribe_toast_fail));
                        return;
                    }
                    if (!TextUtils.isEmpty(manageReplyBean.message)) {
                        explosionReplyFromList(replyId, isHotReply);
                        ToastUtils.showToast(mView.getContext(), manageReplyBean.message);
                    }
                }, throwable -> {
                    ToastUtils.showToast(mView.getContext(), mView.getContext().getString(R.string.tribe_toast_fail));
                }));
    }

    @Override
    public void explosionReplyFromServer(String manageId) {
        //结果和异常都不做处理
        mCompositeSubscription.add(TribeApi.rxManageReply(manageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manageReplyBean -> {
                }, throwable -> {
                }));
    }

    @Override
    public void writeAdmireActionLog(String clickOrDisPlay, String eventType, String extraKey, String extraValue) {
        // extraKey is added only when non-empty. For example, ("click", "zslowerlimit", "about",
        // "") logs bl_event_type zslowerlimit plus about set to an empty string.
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", eventType);
            if (!TextUtils.isEmpty(extraKey)) {
                params.put(extraKey, extraValue);
            }
            params.put("bl_uidclick", LoginPreferenceUtils.getUserId());
        } catch (Exception e) {
            LOGGER.d("writeAdmireChooseActionLog", "log-error", e);
        }
        writeActionLog("tribedetail_info", clickOrDisPlay, params);
    }

    @Override
    public void explosionReplyFromList(String replyId, boolean isHotReply) {
        //处理请求成功之后的数据展示
        //分两种情况
        //1. 删除的是精彩回复
        //2. 删除的是所有回复中的回复
        ArrayList<IDetailItemBean> list = mDetailBaseBean.data.listDataBean.list;
        if (list != null) {
            if (isHotReply) {
                //如果当前精彩回复只有一条,移除精彩回复还需要移除Title和展开按钮,如果有多条,只移除精彩回复
                //根据replyId 从列表中中获取当前回复的位置
                int currentReplyIndex = -1;
                for (int i = mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex + 1; i < list.size(); i++) {
                    IDetailItemBean itemBean = list.get(i);
                    if ((itemBean instanceof ReplyItemBean)
                            && TextUtils.equals(replyId, ((ReplyItemBean) itemBean).replyId)) {
                        currentReplyIndex = i;
                        break;
                    }
                }

                // Example: hot title at 4, replies at 5 to 9 and the expand button at 10. Deleting
                // reply 9 hides the divider of reply 8, which becomes the last row above the
                // button.
                if (currentReplyIndex == mDetailBaseBean.data.listDataBean.curHotExpandIndex - 1) {
                    //如果删除的是展开按钮前的最后一条,需要隐藏前一条的分割线
                    IDetailItemBean itemBean = list.get(currentReplyIndex - 1);
                    if (itemBean instanceof ReplyItemBean) {
                        ((ReplyItemBean) itemBean).hideDivider = true;
                        mAdapter.notifyItemChanged(currentReplyIndex - 1);
                    }
                }

                // While hot replies remain, only the reply row goes: the title total drops by one
                // and the all-replies title moves up one.
                mDetailBaseBean.data.listDataBean.hotReplyCount--;
                if (mDetailBaseBean.data.listDataBean.hotReplyCount > 0) {
                    ReplyTitleBean replyTitleBean =
                            (ReplyTitleBean) list.get(mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex);
                    replyTitleBean.total--;
                    mAdapter.notifyItemChanged(
                            mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex);
                    list.remove(currentReplyIndex);
                    mAdapter.notifyItemRemoved(currentReplyIndex);
                    mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex--;
                } else {
                    //如果删除了所有的hot回复,把这三个分别从列表中删除
                    list.remove(currentReplyIndex);
                    // Removes the reply, then the hot title, then the row just above the title. In
                    // that order each index still points at the intended row. The all-replies
                    // title moves up three, and curHotReplyTitleIndex -1 marks the hot group as
                    // gone.
                    list.remove(mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex);
                    list.remove(mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex - 1);

                    mAdapter.notifyItemRangeRemoved(mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex - 1, 3);

                    mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex = -1;
                    //原来全部回复索引的位置往上移动3格
                    mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex -= 3;
                    //curHotReplyTitleIndex=-1代表没有hot回复
                    mDetailBaseBean.data.listDataBean.allReplyHotItemList.clear();
                }
                // A deletion above the expand button moves the button up one; in the example it
                // goes from 10 to 9.
                if (currentReplyIndex < mDetailBaseBean.data.listDataBean.curHotExpandIndex) {
                    mDetailBaseBean.data.listDataBean.curHotExpandIndex--;
                }
            } else {
                //是全部回复列表中的删除
                int currentReplyIndex = -1;
                for (int i = mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex + 1; i < list.size(); i++) {
                    IDetailItemBean itemBean = list.get(i);
                    if ((itemBean instanceof ReplyItemBean)
                            && TextUtils.equals(replyId, ((ReplyItemBean) itemBean).replyId)) {
                        currentReplyIndex = i;
                        break;
                    }
                }
                // allReplyCount counts the remaining replies. When it reaches 0, the footer (the
                // last item), the reply and the title are removed.
                mDetailBaseBean.data.listDataBean.allReplyCount--;
                if (mDetailBaseBean.data.listDataBean.allReplyCount > 0) {
                    ReplyTitleBean replyTitleBean =
                            (ReplyTitleBean) list.get(mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex);
                    replyTitleBean.total--;
                    mAdapter.notifyItemChanged(
                            mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex);
                    list.remove(currentReplyIndex);
                    mAdapter.notifyItemRemoved(currentReplyIndex);
                } else {
                    //如果是最后一条回复了,列表中移除Title和footer
                    list.remove(list.size() - 1);
                    // The reply is removed only if its index is still inside the list after the
                    // footer was dropped.
                    if (currentReplyIndex < list.size()) {
                        list.remove(currentReplyIndex);
                    }
                    list.remove(mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex);
                    mAdapter.notifyItemRangeRemoved(
                            mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex - 1, 3);

                    mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex = -1;
                }
            }
        }

        // With neither group's title left, an EmptyReplyBean goes right after the last non-ad item
        // so the ads stay at the end. The rows from there through the ads are refreshed, and
        // allReplyTitleBean is replaced by a new ReplyTitleBean.
        if (mDetailBaseBean.data.listDataBean.curHotReplyTitleIndex < 0
                && mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex < 0) {
            //回复已全部删除,显示"还没有回复"
            if (list != null) {
                int lastNotADItemPosition = getLastNotADItemPosition(list);
                list.add(lastNotADItemPosition + 1, new EmptyReplyBean());
                mAdapter.notifyItemInserted(lastNotADItemPosition + 1);
                mAdapter.notifyItemRangeChanged(lastNotADItemPosition + 1, planxAdPresenter.getADCount() + 1);
            }

            mDetailBaseBean.data.listDataBean.allReplyTitleBean = new ReplyTitleBean();
        }

        // Repositions the floating container after the rows changed.
        mView.postMoveFloatContainer();
    }

    /**
     * 更新关注状态，关注后可能展示红包弹窗
     */
    private void updateFollowStatus(SubscribeBean.RedPacketBean redPacketBean,
                                    Boolean existOre,
                                    int stateId) {
        //更新关注状态
        if (mDetailBaseBean.data.listDataBean.userInfoItemBean != null) {
            // stateId becomes the new subscribe code, so 1 is stored as "1", which
            // checkFollowOrUnFollow reads next time. exist_ore changes only when the server sent
            // it.
            mDetailBaseBean.data.listDataBean.userInfoItemBean.subscribe = String.valueOf(stateId);

            if (existOre != null) {
                mDetailBaseBean.data.listDataBean.userInfoItemBean.exist_ore = existOre;
            }

            // Refreshes the first UserInfoBean row, or row 0 when there is none.
            int userInfoIndex = 0;
            for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof UserInfoBean) {
                    userInfoIndex = i;
                    break;
                }
            }
            mAdapter.notifyItemChanged(userInfoIndex);
            UserInfoBean userInfoBean = mDetailBaseBean.data.listDataBean.userInfoItemBean;

            // With red packet data, state 0 toasts the unfollow. A red packet that is not yet full
            // is logged and shown as a dialog. A full one toasts the daily limit, centered.
            if (redPacketBean != null) {
                if (stateId == 0) {
                    mView.showToast("已取消关注");
                } else if (!redPacketBean.fulltimes) {
                    logRedPacketDialogShow(mContext, userInfoBean.subscribe);
                    mView.showRedPacketDialog(redPacketBean);
                } else {
                    mView.showToast("已关注，今日领取红包数量已达上限", Gravity.CENTER);
                }
            } else {
                // 没有红包信息时，显示取消关注或关注成功
                mView.showToast(stateId == 0 ? "已取消关注" : "已关注");
            }
            // The updated bean is also passed to the view, outside the list row.
            mView.onUserInfoItemUpdate(mDetailBaseBean.data.listDataBean.userInfoItemBean);
        }
    }

    /**
     * Sets the coin on the view and on the first InteractiveBean. That row is refreshed with a
     * Bundle payload keyed share_coin, so the adapter receives a partial update.
     */
    private void updateShareCoin() {
        mView.showShareCoin(shareCoinShow);
        if (mDetailBaseBean.data.listDataBean.list != null) {
            int position = -1;
            for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).showCoin = shareCoinShow;
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("share_coin", shareCoinShow);
                mAdapter.notifyItemChanged(position, bundle);
            }
        }
    }

    private void updateShareBubbleState() {
        if (!shareCoinShow) {
            mView.showShareBubble(false);
            return;
        }
        //每个用户只会显示一次
        String key = "firstShareBubble" +
                "_" + LoginPreferenceUtils.getUserId();
        // The key joins a fixed prefix with the user id, so user 42 gives firstShareBubble_42 and
        // each account sees the bubble once on this device. The flag is saved as false the moment
        // the bubble is shown.
        if (PrivatePreferencesUtils.getBoolean(key, true)) {
            // 如果是第一次，显示
            mView.showShareBubble(true);
            PrivatePreferencesUtils.saveBoolean(key, false);
        } else {
            mView.showShareBubble(false);
        }
    }

    @Override
    public void writeShareBubbleActionLog() {
        // Marks the bubble as shown before logging. The flag feeds the float panel and the share
        // click log.
        mIsShareBubbleShow = true;
        TribeActionLogReporter.writeActionLog(
                mView.getContext(),
                "tribedetail",
                "kuangshiyindaoshow",
                new JSONObject(),
                mDetailBaseBean.data.logJsonParams,
                ""
        );
    }

    @Override
    public void managerInvitation() {
        // Needs login; otherwise it starts login and returns. The panel gets the current detail
        // data and a listener. Through it the panel can reload, close the page, replace the manage
        // menu in place, read shareCoinShow, flag a multi-edit jump for the next attach, or open
        // the topic list.
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(1001);
            return;
        }
        FloatPanelData data = new FloatPanelData();
        data.detailData = mDetailBaseBean.data;
        data.managerListener = new FloatPanelDialogFragment.ManagerListener() {

            @Override
            public void refreshDetail() {
                LOGGER.d(KEY, "refreshDetail");
                loadDetailData();
            }

            @Override
            public void goBack() {
                LOGGER.d(KEY, "goBack");
                mView.goBack();
            }

            @Override
            public void updateManager(ArrayList<DetailBaseBean.ManagerMenu> newMenus) {
                LOGGER.d(KEY, "updateManager");
                //帖子详情页管理按钮更新
                mDetailBaseBean.data.manager.menuList.clear();
                mDetailBaseBean.data.manager.menuList.addAll(newMenus);
            }

            @Override
            public boolean getShareLead() {
                return shareCoinShow;
            }

            @Override
            public void onJumpMultiEdit() {
                jumpToMultiEdit = true;
            }

            @Override
            public void onJumpTopicList(String local) {
                mView.onJumpTopicList(local);
            }
        };
        mView.showFloatPanelDialog(data, mIsShareBubbleShow);
        writeShowFloatPanelActionLog();
    }

    @Override
    public void manageReply(final ReplyItemBean itemBean, final ArrayList<DetailBaseBean.ManagerMenu> menuList) {

        // Opens the manage dialog for one reply. Its updateManager ignores null or empty menus,
        // swaps in the reply's menu when the reply has a manager, and rebinds the row found again
        // by replyId.
        mView.showManagerDialog(menuList, new ManagerDialogFragment.ManagerListener() {

            @Override
            public void refreshDetail() {
                loadDetailData();
            }

            @Override
            public void goBack() {
                mView.goBack();
            }

            @Override
            public void updateManager(ArrayList<DetailBaseBean.ManagerMenu> menuList) {
                //只更新当前的状态
                if (menuList == null || menuList.size() == 0) {
                    return;
                }
                if (itemBean.manager != null) {
                    itemBean.manager.menu = menuList;
                }
                int position = findPositionByReplyId(itemBean.replyId);
                mAdapter.updateData(position, itemBean, false);
            }
        });
    }


    @Override
    public void reportVideoStartLog(boolean isFirst) {
        // Video and full-screen logs pass straight to TribeActionLogReporter with the current
        // server log parameters.
        TribeActionLogReporter.reportVideoStartLog(
                mContext,
                mDetailBaseBean.data.logJsonParams,
                isFirst
        );
    }

    @Override
    public void reportFullScreenButtonShowLog() {
        TribeActionLogReporter.reportFullScreenButtonShowLog(mContext,
                mDetailBaseBean.data.logJsonParams);
    }

    @Override
    public void reportFullScreenButtonClickLog() {
        TribeActionLogReporter.reportFullScreenButtonClickLog(mContext,
                mDetailBaseBean.data.logJsonParams);
    }

    @Override
    public void reportVideoPlayCompletedLog(int playtime) {
        TribeActionLogReporter.reportVideoPlayCompletedLog(
                mContext,
                mDetailBaseBean.data.logJsonParams,
                "play",
                playtime
        );
    }

    @Override
    public void reportVideoPlayValidLog(int playtime) {
        TribeActionLogReporter.reportVideoPlayValidLog(
                mContext,
                mDetailBaseBean.data.logJsonParams,
                "play",
                playtime
        );
    }

    /**
     * 处理右侧按钮  跳转操作
     */
    @Override
    public void jumpAction(Context context) {
        // Opens the right header button's action uri, if one is set.
        if (!TextUtils.isEmpty(mDetailBaseBean.data.rightBtn.action)) {
            PageTransferManager.jump(context, Uri.parse(mDetailBaseBean.data.rightBtn.action));
        }
    }


    @Override
    public void doLogin() {
        // Starts login only when logged out; otherwise does nothing.
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(1003);
        }
    }

    /**
     * 未登录时先登录，否则弹出回复输入框
     */
    @Override
    public void callSoftInputKeyboard(int inputBoxType) {
        // The reply type and the click log are taken before the login check, so taps by logged-out
        // users are logged as well.
        mPostReplyType = hasReply() ? POST_REPLY : POST_NO_REPLY;
        writeBottomInputAssembleActionLog("click", mPostReplyType);

        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(112);
            return;
        }

        // Built once with the default placeholder and message and a length limit of 400. Later
        // calls reuse it along with any saved draft.
        if (mInputBoxBean == null) {
            mInputBoxBean = new InputBoxBean();
            mInputBoxBean.placeholder = mView.getContext().getString(R.string.post_default_reply_text);
            mInputBoxBean.maxMessage = mView.getContext().getString(R.string.input_box_max_message);
            mInputBoxBean.maxLength = INPUT_MAX_MESSAGE_REPLY;
        }

        mView.showInputBoxView(inputBoxType, mInputBoxBean, mInputBoxListener);

    }

    private boolean hasReply() {
        // True only when the adapter exists and the all-replies title counts at least one reply; a
        // total of 0 leads to POST_NO_REPLY.
        if (mAdapter == null) {
            return false;
        }

        if (mDetailBaseBean.data.listDataBean.allReplyTitleBean.total > 0) {
            return true;
        }
        return false;
    }

    /**
     * 点击回复或者发送的日志
     */
    private void writeBottomInputAssembleActionLog(String actionType, String inputBoxType) {

        // A click maps to reply3click or replyclick, and a send maps to replysend2click or
        // replysendclick. A send on a post with no replies also adds empty bl_firstreply and
        // bl_hotlike. A type matching neither leaves the action empty, and the log is still
        // written.
        JSONObject msg = new JSONObject();
        String action = "";
        try {
            if ("click".equals(actionType)) {
                if (POST_NO_REPLY.equals(inputBoxType)) {
                    action = "reply3click";
                } else if (POST_REPLY.equals(inputBoxType)) {
                    action = "replyclick";
                }
            } if ("send".equals(actionType)) {
                if (POST_NO_REPLY.equals(inputBoxType)) {
                    action = "replysend2click";
                    msg.put("bl_firstreply", "");
                    msg.put("bl_hotlike", "");
                } else if (POST_REPLY.equals(inputBoxType)) {
                    action = "replysendclick";
                }
            }
            writeActionLog("tribedetail", action, msg);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }


    @Override
    public void onJumpIMChat(String tuneUri) {
        // Opens the given uri through PageTransferManager.
        PageTransferManager.jump(mContext, Uri.parse(tuneUri));
    }

    @Override
    public void onJumpTopicList(Activity activity, String local) {
        // Starts the topic activity for a result, passing aid, local, the log map and bl_source,
        // and slides it in from above.
        Intent intent = new Intent();
        intent.setClass(activity, TribeTopicDetailActivity.class);
        intent.putExtra("aid", mAid);
        intent.putExtra("local", local);

        Bundle bundle = new Bundle();
        bundle.putSerializable("log_json_map", mDetailBaseBean.data.logJsonParams);
        intent.putExtras(bundle);
        intent.putExtra("bl_source", mDetailBaseBean.data.logJsonParams.get("bl_source"));
        activity.startActivityForResult(intent, TRIBE_TOPIC_REQUEST);
        activity.overridePendingTransition(R.anim.in_from_up, 0);
    }

    @Override
    public void jumpToLikeList(Activity activity) {
        // Starts the like list with aid and bl_source. The log map is attached under map when data
        // exists.
        Intent intent = new Intent();
        intent.setClass(activity, TribeLikeDetailActivity.class);
        intent.putExtra("aid", mAid);
        intent.putExtra("bl_source", mDetailBaseBean.data.logJsonParams.get("bl_source"));

        if(mDetailBaseBean.data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", mDetailBaseBean.data.logJsonParams);
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_up, 0);
    }

    /**
     * 展开全部精彩回复
     */
    @Override
    public void reloadAllHotItem() {
        // Does nothing without stored hot items, or when curHotExpandIndex is 0, which marks the
        // group as already expanded.
        if (mDetailBaseBean.data.listDataBean.allReplyHotItemList == null ||
                mDetailBaseBean.data.listDataBean.allReplyHotItemList.size() == 0) {
            return;
        }
        if (mDetailBaseBean.data.listDataBean.curHotExpandIndex == 0) {
            return;
        }
        //移除展开
        IDetailItemBean itemBean = mDetailBaseBean.data.listDataBean.list.get(mDetailBaseBean.data.listDataBean.curHotExpandIndex - 1);
        // The row above the button shows its divider again, because more rows will follow it.
        if (itemBean instanceof ReplyItemBean) {
            ((ReplyItemBean) itemBean).hideDivider = false;
            mAdapter.notifyItemChanged(mDetailBaseBean.data.listDataBean.curHotExpandIndex - 1);
        }
        // Example: 8 stored hot items and the button at 10. Removing the button moves the
        // all-replies title up one; items 5 to 7 of the stored list are inserted at 10, moving it
        // down three, so it ends up two lower. curHotExpandIndex is then reset to 0.
        mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex--;
        mDetailBaseBean.data.listDataBean.list.remove(mDetailBaseBean.data.listDataBean.curHotExpandIndex);

        //把第六条及以后的数据顺次添加
        ArrayList<IDetailItemBean> items = new ArrayList<IDetailItemBean>();
        for (int i = DEF_HOT_ITEM_MAX_SIZE; i < mDetailBaseBean.data.listDataBean.allReplyHotItemList.size(); i++) {
            items.add(mDetailBaseBean.data.listDataBean.allReplyHotItemList.get(i));
        }
        mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex += items.size();
        mDetailBaseBean.data.listDataBean.list.addAll(mDetailBaseBean.data.listDataBean.curHotExpandIndex, items);

        mAdapter.notifyItemRangeChanged(mDetailBaseBean.data.listDataBean.curHotExpandIndex, items.size());

        //重置拆分后的精彩回复index
        mDetailBaseBean.data.listDataBean.curHotExpandIndex = 0;
    }

    /**
     * 帖子点赞/取消点赞
     */
    @Override
    public void doArticleLike(String type, String pos, boolean isNeedRequest) {
        // With isNeedRequest false the call is silent: no click log, no login prompt and no
        // failure toast. The request is still sent when the user is logged in and online. Only
        // status 1 updates the like state.
        if (isNeedRequest) {
            logArticleLike(type, pos);
        }
        if (!LoginPreferenceUtils.isLogin()) {
            if (isNeedRequest) {
                LoginPreferenceUtils.login(123);
            }
            return;
        }
        if (!NetUtils.isNetworkAvailable(mContext)) {
            if (isNeedRequest) {
                ToastUtils.showToast(mContext, R.string.tribe_no_network);
            }
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        mCompositeSubscription.add(TribeApi.thumbQuestion(mAid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.status == 1) {
                        //进行赞的后续处理
                        updateLike(bean, type);
                    }
                }, throwable -> {
                    LOGGER.e(throwable);
                    if (isNeedRequest) {
                        ToastUtils.showToast(mContext, "操作失败");
                    }
                }));
    }

    /**
     * 收藏操作
     */
    @Override
    public void doCollect(String collectType) {
        // Logs before the login check. Only status 1 applies the new state; anything else,
        // including a null response, toasts a failure.
        logArticleCollect(collectType);
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(123);
            return;
        }
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.tribe_no_network);
            return;
        }
        if (TextUtils.isEmpty(collectType)) {
            return;
        }

        mCompositeSubscription.add(TribeApi.detailCollection(mAid, collectType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {

                    if (bean == null) {
                        ToastUtils.showToast(mContext, "操作失败");
                        return;
                    }
                    if (bean.status == 1) {
                        //进行收藏操作
                        updateCollect(bean);
                    } else {
                        ToastUtils.showToast(mContext, "操作失败");
                    }
                }, throwable -> {
                    LOGGER.e(throwable);
                    ToastUtils.showToast(mContext, "操作失败");
                }));
    }

    @Override
    public int[] getAdmireOriginPosition() {
        // Reads the InteractiveDelegate kept at index 8 of the adapter's delegate list. The target
        // position and both logo animation calls use the same cast.
        return ((InteractiveDelegate) mAdapter.getViewHolderDelegates().get(8)).getOriginPosition();
    }

    @Override
    public int[] getAdmireTargetPosition() {
        return ((InteractiveDelegate) mAdapter.getViewHolderDelegates().get(8)).getTargetPosition();
    }

    @Override
    public void onAdmireBubbleShowed() {
        // Records that the bubble was shown today, so shouldShowAdmireBubble returns false for the
        // rest of that day. It also marks the current page and schedules the hide timer.
        PrivatePreferencesUtils.saveBoolean("tribe_today_show", true);
        for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
            if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.admireCurrentPageShow = true;
                break;
            }
        }
        hideAdmireBubbleInDelay();
    }

    private void hideAdmireBubbleInDelay() {
        // Uses the first InteractiveBean's showBubbleTime, 5 by default. The interval emits 0 to
        // showBubbleTime and acts on the last tick, after 5 s by default, recomputing
        // shouldShowBubble, which is false again on the same day.
        if (mDetailBaseBean.data.listDataBean.list != null) {
            int showBubbleTime = 5;
            for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                    showBubbleTime = ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.showBubbleTime;
                    break;
                }
            }
            int bubbleTime = showBubbleTime;
            mAdmireBubbleDismissSub = Observable.interval(0, 1, TimeUnit.SECONDS).take(showBubbleTime + 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                if (aLong == bubbleTime) {
                    int position = 0;
                    for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                        if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                            position = i;
                            mDetailStay = true;
                            ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.shouldShowBubble = shouldShowAdmireBubble();
                            break;
                        }
                    }
                    mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
                    mAdapter.notifyItemChanged(position);
                }
            }, throwable -> {
            });
            mCompositeSubscription.add(mAdmireBubbleDismissSub);
        }
    }

    @Override
    public ObjectAnimator[] getAdmireLogoAnim() {
        return ((InteractiveDelegate) mAdapter.getViewHolderDelegates().get(8)).getAdmireLogoAnim();
    }

    @Override
    public void onAdmireLogoAnim() {
        ((InteractiveDelegate) mAdapter.getViewHolderDelegates().get(8)).onAdmireLogoAnimStart();
    }

    /**
     * 收藏后的处理
     */
    private void updateCollect(CollectBean bean) {
        // Stores the collect flag in the bottom bar data, toasts the server message centered, and
        // updates the view's collect state.
        mDetailBaseBean.data.bottomReply.isCollect = bean.iscollect;
        ToastUtils.showToast(mContext, bean.message, Gravity.CENTER);
        mView.updateCollectView(bean.iscollect);
    }

    /**
     * 赞的相关操作处理
     */
    private void updateLike(InteractiveBean bean, String type) {
        // Copies the new like count and state to the bottom bar, then to the first InteractiveBean
        // together with its like users and count text, and tags that bean's bubble type as like.
        mDetailBaseBean.data.bottomReply.likeCount = bean.like.count;
        mDetailBaseBean.data.bottomReply.likeStatus = bean.like.state;
        mView.setBottomLayout(mDetailBaseBean.data.bottomReply);
        int position = 0;
        if (!mDetailBaseBean.data.listDataBean.list.isEmpty()) {
            for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                    position = i;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).like = bean.like;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).like_users
                            = bean.like_users;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).countContent
                            = bean.countContent;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.admireBubbleType = "like";
                    // Type "1" shows the admire bubble right away and rechecks it showBubbleTime
                    // seconds later, for example 5. If onAdmireBubbleShowed saved today's flag in
                    // the meantime, the recheck returns false and the bubble goes away.
                    if (type.equals("1")) {
                        mDetailStay = true;
                        ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.shouldShowBubble = shouldShowAdmireBubble();
                        int finalPosition1 = i;
                        mCompositeSubscription.add(Observable.timer(((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.showBubbleTime, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                            mDetailStay = true;
                            ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(finalPosition1)).admireBean.shouldShowBubble = shouldShowAdmireBubble();
                            mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
                            mAdapter.notifyItemChanged(finalPosition1);
                        }, throwable -> {
                        }));
                    }
                    break;
                }
            }
            mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean shouldShowAdmireBubble() {
        // Every call saves the current time as tribe_previous_date, so each call also moves the
        // day tracking forward. When no earlier time exists, or isOneDay(previous, current) is
        // false, the today flag is reset. The result is true when the day changed or the bubble
        // was not shown today, and only once mDetailStay is set.
        long previous = PrivatePreferencesUtils.getLong("tribe_previous_date", -1);
        long current = System.currentTimeMillis();
        PrivatePreferencesUtils.saveLong("tribe_previous_date", current);

        if (previous == -1 || !TribeDateTimeUtil.isOneDay(previous, current)) {
            PrivatePreferencesUtils.saveBoolean("tribe_today_show", false);
        }

        return (previous == -1 || !TribeDateTimeUtil.isOneDay(previous, current) ||
                !(PrivatePreferencesUtils.getBoolean("tribe_today_show", false))) &&
                mDetailStay;
    }

    /**
     * Applies an admire response the way updateLike applies a like. It also writes admired, count,
     * canAdmire and the no-admire toast into the first InteractiveBean. admireCount is parsed with
     * Integer.parseInt.
     */
    private void updateLikeAndAdmire(LikeListBean likeListBean,
                                     AdmireLikeBean likeBean,
                                     boolean admired,
                                     String admireCount,
                                     boolean canAdmire,
                                     String noAdmireToast,
                                     String countContent) {
        mDetailBaseBean.data.bottomReply.likeCount = likeBean.getCount();
        mDetailBaseBean.data.bottomReply.likeStatus = likeBean.getState();
        mView.setBottomLayout(mDetailBaseBean.data.bottomReply);
        int position = 0;
        if (!mDetailBaseBean.data.listDataBean.list.isEmpty()) {
            for (int i = 0; i < mDetailBaseBean.data.listDataBean.list.size(); i++) {
                if (mDetailBaseBean.data.listDataBean.list.get(i) instanceof InteractiveBean) {
                    position = i;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).like = convertToLike(likeBean);
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).like_users = converToLikeList(likeListBean);
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.admired = admired;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.count = Integer.parseInt(admireCount);
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.canAdmire = canAdmire;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).admireBean.noAdmireToast = noAdmireToast;
                    ((InteractiveBean) mDetailBaseBean.data.listDataBean.list.get(i)).countContent = countContent;
                    break;
                }
            }
            mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
            mAdapter.notifyItemChanged(position);
        }
    }

    private InteractiveBean.LikeUsersBean converToLikeList(LikeListBean likeListBean) {
        // Maps the admire response's like list into the detail bean types; null gives null. total
        // is parsed from a string, and each user keeps action, avatar, vip flag, money mark and
        // nameless toast.
        if (likeListBean == null) {
            return null;
        }
        InteractiveBean.LikeUsersBean usersBean = new InteractiveBean.LikeUsersBean();
        usersBean.action = likeListBean.getAction();
        usersBean.total = Integer.parseInt(likeListBean.getTotal());
        ArrayList<InteractiveBean.UsersBean> list = new ArrayList<>();
        for (UserBean item : likeListBean.getUsers()) {
            InteractiveBean.UsersBean bean = new InteractiveBean.UsersBean();
            bean.action = item.getAction();
            bean.avator = item.getAvator();
            bean.isVip = item.isVip();
            bean.money_mark = item.getMoney_mark();
            bean.namelessToast = item.getNamelesstoast();
            list.add(bean);
        }
        usersBean.users = list;
        return usersBean;
    }

    private InteractiveBean.LikeBean convertToLike(AdmireLikeBean likeBean) {
        // Copies state and count into a new LikeBean; likeBean must not be null.
        InteractiveBean.LikeBean like = new InteractiveBean.LikeBean();
        like.state = likeBean.getState();
        like.count = likeBean.getCount();
        return like;
    }

    private void logArticleLike(String type, String pos) {
        // pos "up" logs like1 and anything else like2. Type "1" logs bl_likeshow as nolike,
        // otherwise as like.
        JSONObject params = new JSONObject();
        try {
            params.put("bl_uidclick", LoginPreferenceUtils.getUserId());
            params.put("bl_dzarea", TextUtils.equals(pos, "up") ? "like1" : "like2");
            params.put("bl_likeshow", TextUtils.equals(type, "1") ? "nolike" : "like");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeActionLog("tribedetail", "articlelikeclick", params);
    }

    private void logArticleCollect(String type) {
        // Type "1" logs collect as a hudong action. Any other type logs canclecollect as a click.
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", TextUtils.equals(type, "1") ? "collect" : "canclecollect");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        writeActionLog("tribedetail_info",
                TextUtils.equals(type, "1") ? "hudong" : "click",
                params);
    }

    @Override
    public void deleteArticle(final String manageId) {

        // Asks for confirmation first, and both buttons are logged. Confirming sends the manage
        // request with manageId, toasts the server message and leaves the page on status 1.
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setMessage("确定要删除帖子吗")
                .setNegativeButton(R.string.cancel, (dialogInterface, id) -> {
                    dialogInterface.dismiss();
                    logDeleteDialogClick(false);
                }).setPositiveButton(R.string.sure, (dialog, which) -> {
            // to delete this article
            logDeleteDialogClick(true);
            // When offline, the lambda returns before dialog.dismiss is reached.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, R.string.tribe_no_network);
                return;
            }

            TribeApi.rxManageReply(manageId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<ResultBean>() {
                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(mView.getContext(), "操作失败，请稍后重试");
                            LOGGER.e(e);
                        }

                        @Override
                        public void onNext(ResultBean bean) {
                            ToastUtils.showToast(mView.getContext(), bean.message);
                            if (bean.status == 1) {
                                mView.goBack();
                            }
                        }
                    });
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void logDeleteDialogClick(boolean isClick) {
        // bl_pupup is sure for confirm and back for cancel.
        JSONObject params = new JSONObject();
        try {
            params.put("bl_uidclick", LoginPreferenceUtils.getUserId());
            params.put("bl_pupup", isClick ? "sure" : "back");
        } catch (Exception e) {
            LOGGER.e(e);
        }
        writeActionLog("tribedetail", "deletesureclick", params);
    }

    @Override
    public void updateReplyViewItem(final ReplyItemBean item,
                                    final String replyId,
                                    final String draft) {
        // Posts draft as a sub-reply under item's replyId, sending extraParams along with it.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.tribe_no_network);
            return;
        }

        mCompositeSubscription.add(TribeApi.rxUpdateSubReplyList(item.replyId,
                "",
                draft, extraParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(replyListBean -> {
                    //后台返回的错误消息
                    String message = replyListBean.message;
                    // A server message is toasted first. The fallback toasts below appear only
                    // when that message was empty.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(mView.getContext(), replyListBean.message);
                    }
                    if (replyListBean.subReplyList == null
                            || replyListBean.subReplyList.size() == 0) {
                        if (TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(mView.getContext(), mView.getContext().getString(R.string.tribe_comment_not_null));
                        }
                        return;
                    }

                    // New sub-replies are appended to the item, and its count replaced, before the
                    // row is looked up. If the row is gone, the item keeps them and a send-failed
                    // toast appears.
                    if (item.subReplyList == null) {
                        item.subReplyList = new ArrayList<>();

                    }
                    item.subReplyList.addAll(replyListBean.subReplyList);
                    item.subReplyCount = replyListBean.subReplyCount;
                    int position = findPositionByReplyId(item.replyId);
                    if (position == -1) {
                        if (TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(mView.getContext(), "发送失败");
                        }
                        return;
                    }

                    // On success the draft is cleared, hasReplyUser is set, and the row is rebound
                    // with the true flag.
                    item.draft = "";
                    item.hasReplyUser = true;
                    mAdapter.updateData(position, item, true);

                }, throwable -> {
                    LOGGER.e(throwable.getMessage());
                    ToastUtils.showToast(mContext, "操作失败");
                }));
    }

    // 按replyId而不是position查找，因为列表数据可能已经变化，replyId可以唯一确定一条回复
    private int findPositionByReplyId(String replyId) {
        // 当mAdapter为空时返回-1，表示没有数据需要更新
        if (mAdapter == null) {
            return -1;
        }
        // Scans the adapter's list and returns the first ReplyItemBean whose replyId equals the
        // argument. replyId must not be null, since equals is called on it.
        ArrayList<IDetailItemBean> items = mAdapter.getItemList();
        final int size = items.size();

        for (int i = 0; i < size; i++) {
            IDetailItemBean bean = items.get(i);
            if (!(bean instanceof ReplyItemBean)) {
                continue;
            }

            if (!replyId.equals(((ReplyItemBean) bean).replyId)) {
                continue;
            }

            return i;
        }

        return -1;
    }

    /**
     * 统计并跳转到用户个人中心
     */
    @Override
    public void jumpToUserCenter() {
        // The tap is logged even when there is no user info. The jump uses that bean's action.
        logUserInfoClick();

        if (mDetailBaseBean.data.listDataBean.userInfoItemBean != null) {
            mView.onJumpActionClick(mDetailBaseBean.data.listDataBean.userInfoItemBean.action);
        }
    }

    private void logUserInfoClick() {
        JSONObject params = new JSONObject();
        try {
            // 用户个人信息区域
            params.put("bl_area", "tx1");
        } catch (Exception e) {
            LOGGER.e(e);
        }
        // Logged under tribedetail as carduserclick with area tx1.
        writeActionLog("tribedetail", "carduserclick", params);
    }

    @Override
    public void onScrolled(int position) {
        LOGGER.d("ywg " + mAdapter.getItemViewType(position) + " position=" + position);
        UserInfoBean bean = mDetailBaseBean.data.listDataBean.userInfoItemBean;
        if (mAdapter.getItemViewType(position) == 2) {
            mUserInfoPosition = position;
            if (!isUserInfoShow) {
                isUserInfoShow = true;
                mView.onUserInfoItemMove(true, bean, mDetailBaseBean.data.rightBtn.type);
            }
        } else {
            if (isUserInfoShow && position > mUserInfoPosition) {
                isUserInfoShow = false;
                mView.onUserInfoItemMove(false, bean, mDetailBaseBean.data.rightBtn.type);
            }
        }
    }

    /**
     * 导航栏处理
     */
    private void dealNavStatus(DetailBaseBean.DetailData data) {
        //导航栏的标题处理
        if (!TextUtils.isEmpty(data.navTitle)) {
            // navTitle replaces the protocol title only when present.
            mView.setDefHeaderCenterLayout(data.navTitle);
        }

        //详情页右上按钮，根据详情页滚动状态显示按钮
        if (isUserInfoShow) {
            // The right header button is set only while the author row counts as shown. Otherwise
            // onScrolled hands rightBtn.type to the view.
            mView.setHeaderRightLayout(data.rightBtn);
        }
    }

    private void shareLog(String position) {
        // "up" maps to share2 and any other position to share3. bl_kuangshi and bl_kuangshitoast
        // record the coin and bubble flags at click time.
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "share");
            params.put("bl_disploc", TextUtils.equals(position, "up") ? "share2" : "share3");
            params.put("bl_kuangshi", shareCoinShow ? "youkuang" : "wukuang");
            params.put("bl_kuangshitoast", mIsShareBubbleShow ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeActionLog("tribedetail", "shareclick", params);
    }

    @Override
    public void share(String position) {
        // Logs first, then toasts a failure when there is no share bean or share list. State -3
        // toasts the server text, or a default label when it is empty, instead of sharing.
        shareLog(position);
        if (mDetailBaseBean.data.shareBean == null) {
            ToastUtils.showToast(mContext, "分享失败");
            return;
        }
        ShareBean shareBean = mDetailBaseBean.data.shareBean;
        if (shareBean.state == -3) {
            String text = "分享";
            if (!TextUtils.isEmpty(shareBean.text)) {
                text = shareBean.text;
            }
            ToastUtils.showToast(mContext, text);
            return;
        }
        if (shareBean.shareList == null || shareBean.shareList.size() == 0) {
            ToastUtils.showToast(mContext, "分享失败");
            return;
        }
        List<ShareBean.ShareEntity> shareEntityList = shareBean.shareList;
        int size = shareEntityList.size();
        ArrayList<ShareInfoBean> list = new ArrayList<>();
        // Each entry becomes a ShareInfoBean. placeholder falls back to url, title to content, and
        // content to the url's host. Optional fields, including the synthesized localUrl, are set
        // only when non-empty.
        for (int i = 0; i < size; i++) {
            ShareBean.ShareEntity entity = shareEntityList.get(i);
            ShareInfoBean bean = new ShareInfoBean();
            bean.setUrl(entity.url);
            bean.setShareto(entity.shareTo);
            bean.setPlaceholder(TextUtils.isEmpty(entity.content) ? entity.url : entity.content);
            bean.setPicUrl(entity.imgUrl);
            bean.setTitle(TextUtils.isEmpty(entity.title) ? entity.content : entity.title);
            bean.setContent(TextUtils.isEmpty(entity.content) ? getUrlHost(entity.url) : entity.content);
            if (!TextUtils.isEmpty(entity.type)) {
                bean.setType(entity.type);
            }
            if (!TextUtils.isEmpty(entity.dataURL)) {
                bean.setDataURL(entity.dataURL);
            }
            if (!TextUtils.isEmpty(entity.localUrl)) {
                bean.setLocalUrl(entity.localUrl);
            }
            if (!TextUtils.isEmpty(entity.wxMiniProId)) {
                bean.setWxMiniProId(entity.wxMiniProId);
            }
            if (!TextUtils.isEmpty(entity.wxMiniProPath)) {
                bean.setWxMiniProPath(entity.wxMiniProPath);
            }
            if (!TextUtils.isEmpty(entity.wxMiniProPic)) {
                bean.setWxMiniProPic(entity.wxMiniProPic);
            }
            if (!TextUtils.isEmpty(entity.wxMiniProVersionType)) {
                bean.setWxMiniProVersionType(entity.wxMiniProVersionType);
            }
            list.add(bean);
        }
        ShareUtils.shareMore(mContext, list);
    }

    private String getUrlHost(String shareUrl) {
        // Returns the input unchanged for an empty url and only the host part for a parseable one.
        // A malformed url is logged and a fixed fallback string is returned.
        if (TextUtils.isEmpty(shareUrl)) {
            return shareUrl;
        }
        String host = "";
        try {
            URL url = new URL(shareUrl);
            host = host + url.getHost();
        } catch (MalformedURLException e) {
            LOGGER.e(e);
            host = "https://tribe.example/";
        }
        return host;
    }

    @Override
    public void unFollowDialogClick(boolean isClick) {
        // Logs the unfollow dialog choice with the current follow code and ore flag.
        logUnFellowDialogClick(mContext,
                mDetailBaseBean.data.listDataBean.userInfoItemBean.subscribe,
                mDetailBaseBean.data.listDataBean.userInfoItemBean.exist_ore,
                isClick);
    }

    @Override
    public void writeReplyActionLog(String userId, String replyId, String content, boolean isDelete) {
        // bl_operator is self when isDelete is true and poster otherwise. The log is written only
        // if every put succeeds, since writeActionLog sits inside the try.
        JSONObject params = new JSONObject();
        try {
            params.put("bl_event_type", "inforeply_delete2")
                    .put("bl_uidclick", LoginPreferenceUtils.getUserId())
                    .put("bl_uidbeclick_reply", userId)
                    .put("bl_firstreply", replyId)
                    .put("bl_replycontent", content)
                    .put("bl_operator", isDelete ? "self" : "poster");
            writeActionLog("tribedetail", "click", params);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }

    @Override
    public void writeReportActionLog(String userId, String replyId) {
        // Report clicks name the reply and its author and are written only when all puts succeed.
        JSONObject msg = new JSONObject();
        try {
            msg.put("bl_event_type", "report")
                    .put("bl_uidclick", LoginPreferenceUtils.getUserId())
                    .put("bl_uidbeclick_reply", userId)
                    .put("bl_firstreply", replyId)
                    .put("bl_object", "reply");
            writeActionLog("tribedetail", "click", msg);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }

    @Override
    public void updateDataSource(ReplyItemBean item) {
        // Rebinds the row for item, found by replyId, with the adapter flag false; a missing reply
        // passes -1 as the position.
        final int position = findPositionByReplyId(item.replyId);
        mAdapter.updateData(position, item, false);
    }

    @Override
    public int getItemTypeByPosition(int position) {
        // Returns the item's view type, or 0 for a position past the end.
        if (mDetailBaseBean.data.listDataBean.list.size() > position) {
            return mDetailBaseBean.data.listDataBean.list.get(position).getViewType();
        }
        return 0;
    }

    private void requestReplyPost(final String aid, final String text, final String type, String extra) {
        // Posts text as a comment. A null response is ignored, a server message is toasted, and an
        // empty reply list ends there. Errors toast a failure and are written to Collector with
        // aid, text and type.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, R.string.tribe_no_network);
            return;
        }

        mCompositeSubscription.add(
                TribeApi.rxPostComment(aid, text, extra)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(replyBean -> {
                            if (replyBean == null) {
                                return;
                            }

                            if (!TextUtils.isEmpty(replyBean.message)) {
                                ToastUtils.showToast(mView.getContext(), replyBean.message);
                            }

                            if (replyBean.replyItemList == null
                                    || replyBean.replyItemList.size() == 0) {
                                //提示信息已经在上面处理了
                                return;
                            }
                            DetailBaseBean.ListDataBean data = mDetailBaseBean.data.listDataBean;
                            ReplyTitleBean replyTitleBean = data.allReplyTitleBean;
                            // POST_NO_REPLY builds the all-replies group. The title goes where the
                            // empty placeholder was, the new replies follow, the ads stay after
                            // them, and a NoMoreItemBean is appended at the very end.
                            if (POST_NO_REPLY.equals(type)) {
                                mInputBoxBean.value = "";
                                //回复列表中没有内容的情况
                                //移除一个空的分类框
                                //更新新的分类框
                                ArrayList<IDetailItemBean> list = data.list;
                                replaceDefaultImageToFirstReply(list, replyTitleBean, data, replyBean);
                                list.add(new NoMoreItemBean());
                                //刷新开始的位置应当是 replyTitleBean的位置
                                mAdapter.setData(list);
                                // Example: one new reply and two ads, with the title at 9, refresh
                                // 4 rows from 9; then the footer insertion is announced.
                                mAdapter.notifyItemRangeChanged(
                                        data.curAllReplyTitleIndex, replyBean.replyItemList.size() + planxAdPresenter.getADCount() + 1);

                                mAdapter.notifyItemInserted(list.size() - 1);
                            } else if (POST_REPLY.equals(type)) {
                                //如果全部回复的标题不存在
                                if (data.curAllReplyTitleIndex == -1) {
                                    return;
                                }
                                // With a group already present, the count and the title total rise
                                // by one, the title row is rebound, and the new replies go right
                                // below it, so the newest appear first.
                                mInputBoxBean.value = "";
                                data.allReplyCount++;
                                replyTitleBean.total++;
                                mAdapter.updateData(data.curAllReplyTitleIndex, replyTitleBean, true);
                                mAdapter.insertDataList(data.curAllReplyTitleIndex + 1, replyBean.replyItemList);
                            }
                            mView.postMoveFloatContainer();
                        }, throwable -> {
                            LOGGER.e(throwable.getMessage());
                            ToastUtils.showToast(mContext, "操作失败");
                            Collector.write("[detail]", TribeDetailMVPPresent.class, throwable, "aid = " + aid + ", text = " + text + ", type = " + type);
                        }));
    }

    private void replaceDefaultImageToFirstReply(ArrayList<IDetailItemBean> list, ReplyTitleBean replyTitleBean, DetailBaseBean.ListDataBean data, CommentBean replyBean) {
        // Puts the all-replies title at the last non-ad position, removing an EmptyReplyBean found
        // there, then inserts the replies after it. Example: Empty at 9 with ads at 10 and 11
        // becomes the title at 9, replies from 10, and the ads after them. At least one non-ad
        // item must exist, since list.get(-1) would throw.
        replyTitleBean.replyTitle = mContext.getString(R.string.all_reply_title);
        replyTitleBean.replyType = POST_NO_REPLY;
        replyTitleBean.total++;
        int lastNotADItemPosition = getLastNotADItemPosition(list);
        data.allReplyCount++;
        data.curAllReplyTitleIndex = lastNotADItemPosition;
        if (list.get(lastNotADItemPosition) instanceof EmptyReplyBean) {
            list.remove(lastNotADItemPosition);
        }
        list.add(lastNotADItemPosition, replyTitleBean);
        list.addAll(lastNotADItemPosition + 1, replyBean.replyItemList);
    }

    private int getLastNotADItemPosition(List<IDetailItemBean> list) {
        // Walks back over trailing PlanxADItemBean items. Returns -1 for an empty or all-ad list.
        int lastNotADItemPosition = list.size() - 1;
        while (lastNotADItemPosition >= 0 && list.get(lastNotADItemPosition) instanceof PlanxADItemBean) {
            lastNotADItemPosition--;
        }
        return lastNotADItemPosition;
    }

    private void updateReplyList(String type, CommentBean replyBean) {
        // Called from admireEnsureRequest. POST_NO_REPLY drops the last list item, puts the title
        // at the new end and appends the replies after it: 12 items shrink to 11, the title lands
        // at 11, and replies start at 12. Unlike requestReplyPost, this path does not step over
        // ads. POST_REPLY inserts below an existing title, or does nothing when there is none.
        if (replyBean == null) {
            return;
        }
        if (POST_NO_REPLY.equals(type)) {
            //回复列表中没有内容的情况
            if (mInputBoxBean != null) {
                mInputBoxBean.value = "";
            }
            //移除一个空的分类框
            mDetailBaseBean.data.listDataBean.list.remove(mDetailBaseBean.data.listDataBean.list.size() - 1);
            //更新新的分类框
            mDetailBaseBean.data.listDataBean.allReplyTitleBean.replyTitle = mContext.getString(R.string.all_reply_title);
            mDetailBaseBean.data.listDataBean.allReplyTitleBean.replyType = POST_NO_REPLY;
            mDetailBaseBean.data.listDataBean.allReplyTitleBean.total++;
            mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex = mDetailBaseBean.data.listDataBean.list.size();
            mDetailBaseBean.data.listDataBean.list.add(mDetailBaseBean.data.listDataBean.allReplyTitleBean);
            mDetailBaseBean.data.listDataBean.list.addAll(replyBean.replyItemList);
            //刷新开始的位置应当是 replyTitleBean的位置
            mAdapter.setData(mDetailBaseBean.data.listDataBean.list);
            mAdapter.notifyItemRangeChanged(
                    mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex, replyBean.replyItemList.size() + 1);
        } else if (POST_REPLY.equals(type)) {
            //如果全部回复的标题不存在
            if (mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex == -1) {
                return;
            }
            //回复列表中有内容的情况,插入到全部回复标题之后
            if (mInputBoxBean != null) {
                mInputBoxBean.value = "";
            }
            mDetailBaseBean.data.listDataBean.allReplyCount++;
            mDetailBaseBean.data.listDataBean.allReplyTitleBean.total++;
            mAdapter.updateData(mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex, mDetailBaseBean.data.listDataBean.allReplyTitleBean, true);
            mAdapter.insertDataList(mDetailBaseBean.data.listDataBean.curAllReplyTitleIndex + 1, replyBean.replyItemList);
        }
    }

    private void writeShowFloatPanelActionLog() {
        // Logs the drop menu click with the server log parameters, or with null when no data is
        // loaded.
        HashMap<String, String> params = null;
        if (mDetailBaseBean.data != null) {
            params = mDetailBaseBean.data.logJsonParams;
        }
        TribeActionLogReporter.writeActionLog(
                mContext,
                "tribedetail_info",
                "dropclick",
                new JSONObject(),
                params,
                ""
        );
    }

    private void writeActionLog(String pageType, String actionType, @Nullable JSONObject params) {
        // Drops the event without a trace when the context, data or log params are missing.
        // Otherwise it passes params and the server log parameters to TribeActionLogReporter.
        if (mContext == null || mDetailBaseBean == null ||
                mDetailBaseBean.data == null || mDetailBaseBean.data.logJsonParams == null) {
            return;
        }
        TribeActionLogReporter.writeActionLog(
                mContext,
                pageType,
                actionType,
                params,
                mDetailBaseBean.data.logJsonParams
        );
    }

    @Override
    public String getVideoStatisticsParams() {
        // Returns "" without a context. Otherwise bl_source, bl_videosource and bl_videotype each
        // default to "" when absent, a null user id becomes "", and VideoUtils builds the string
        // for tribedetail_info.
        if (mContext == null) {
            return "";
        }
        String bl_source = "";
        String bl_videosource = "";
        String bl_videotype = "";
        if (mDetailBaseBean != null && mDetailBaseBean.data != null
                && mDetailBaseBean.data.logJsonParams != null) {
            if (mDetailBaseBean.data.logJsonParams.containsKey("bl_source")) {
                bl_source = mDetailBaseBean.data.logJsonParams.get("bl_source");
            }
            if (mDetailBaseBean.data.logJsonParams.containsKey("bl_videosource")) {
                bl_videosource = mDetailBaseBean.data.logJsonParams.get("bl_videosource");
            }
            if (mDetailBaseBean.data.logJsonParams.containsKey("bl_videotype")) {
                bl_videotype = mDetailBaseBean.data.logJsonParams.get("bl_videotype");
            }
        }

        String uid = LoginPreferenceUtils.getUserId() == null ? "" : LoginPreferenceUtils.getUserId();
        return VideoUtils.getVideoStatisticsParams(mContext, uid, mAid, "tribedetail_info", bl_videosource, bl_videotype, bl_source);
    }

    @Override
    public void onAdmireLabelClick() {
        mAdapter.onAdmireLabelClick();
    }

    @Override
    public int getTopicRequestCode() {
        return TRIBE_TOPIC_REQUEST;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
