/*
 * Keeps the favorite state of one detail item, keyed by mInfoId, in step with the server and with
 * an optional attached CollectView. Lifecycle calls drive it: onStart asks the server whether the
 * item is already favorited, changeState sends a tap to collect or unCollect, and onResume
 * finishes a favorite that a login redirect interrupted. Each server call is an Rx observable run
 * on the io scheduler, with results delivered on the main thread. Every subscription is held in
 * one shared CompositeSubscription that onDestroy unsubscribes. A successful add or cancel updates
 * the view and mHasCollected together and posts a CollectStateEvent on the shared bus.
 */
package com.dortefen.car.detail;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.controller.DCarShowLogCtrl;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.model.FavDelBean;
import com.dortefen.model.FavSaveBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tradeline.detail.mode.CollectStateEvent;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.network.TradeLineHttpApi;
import com.dortefen.tradeline.utils.CommActionJumpManager;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CollectController {

    public static final String TAG = "CollectController";

    private Context mContext;
    private CollectView mCollectView;
    private boolean mHasCollected; // 是否已经收藏
    private String mInfoId;
    private boolean mIsLoginForCollect; // 为收藏而跳转登录时为true
    /**
     * Set once the server confirms the item is favorited, either by the state query or by an add
     * reply saying it was already favorited; onStart checks it so the query is not repeated.
     */
    private boolean mIsReqCollected;
    /**
     * Starts empty and is replaced by the "sidDict" entry of the constructor params; if that map
     * lacks the key the field becomes null, since HashMap.get returns null.
     */
    private String mSidDict = "";
    /**
     * Shared by all three requests; created on first use and unsubscribed in onDestroy and
     * whenever an add or cancel request starts.
     */
    private CompositeSubscription mCompositeSubscription;
    private JumpDetailBean mJumpBean;
    /**
     * Carried in every CollectStateEvent this controller posts.
     */
    private String mCollectEventTag;

    public CollectController(Context context, JumpDetailBean bean, HashMap<String, String> params, String tag) {
        mContext = context;
        mJumpBean = bean;
        // A null bean leaves the id empty; collect and unCollect then skip logging but still send
        // requests with that empty id.
        mInfoId = bean != null ? bean.infoID : "";
        mCollectEventTag = tag;
        if (params != null) {
            mSidDict = params.get("sidDict");
        }
    }

    /**
     * The view is optional; every UI update checks it for null, so the controller still tracks
     * state without one.
     */
    public void attachCollectView(CollectView collectView) {
        mCollectView = collectView;
    }

    /**
     * Only changes the flag; showCollectedView and showNormalView update the view as well.
     */
    public void setCollectedState(boolean collected) {
        mHasCollected = collected;
    }

    public boolean isCollected() {
        return mHasCollected;
    }

    /**
     * Re-enables the view because doCollect and doCancelFav disable it when their request starts.
     */
    public void showCollectedView() {
        if (mCollectView != null) {
            mCollectView.setCollected(true);
            mCollectView.setEnabled(true);
        }
        setCollectedState(true);
    }

    public void showNormalView() {
        if (mCollectView != null) {
            mCollectView.setCollected(false);
            mCollectView.setEnabled(true);
        }
        setCollectedState(false);
    }

    /**
     * Leaves mHasCollected unchanged, so a failed request keeps the previous state; only the view
     * is re-enabled and the message shown.
     */
    private void showOnError(String info) {

        if (mCollectView != null) {
            mCollectView.setEnabled(true);
        }

        ShadowToast.show(Toast.makeText(mContext, info, Toast.LENGTH_SHORT));
    }

    /**
     * Queries only when logged in and neither flag already marks the item as favorited; a guest
     * sees the default state until login.
     */
    public void onStart() {
        if (!mIsReqCollected && !mHasCollected) {
            // 请求收藏信息
            if (LoginPreferenceUtils.isLogin()) {
                doCollectRequire();
            }
        }
    }


    /**
     * The flag is cleared before the check, so one login redirect triggers at most one retry;
     * nothing is sent if the user returns still logged out or the item became favorited meanwhile.
     */
    public void onResume() {
        /* 登录返回后直接收藏*/
        if (mIsLoginForCollect) {
            mIsLoginForCollect = false;

            if (!mHasCollected && LoginPreferenceUtils.isLogin()) {
                manageFav();
            }
        }
    }


    /**
     * Cancels any request in flight so no callback touches the view or context after destruction.
     */
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }


    /**
     * Branches on the local flag, not the server, so it relies on onStart or an earlier request
     * having set it.
     */
    public void changeState() {
        if (isCollected()) {
            unCollect();
        } else {
            collect();
        }
    }

    /**
     * Logs the tap first, then either sends the add request or starts login and sets
     * mIsLoginForCollect so onResume sends the request afterwards.
     */
    public void collect() {

        // With no jump bean there is no path or user data to log, so logging is skipped but the
        // favorite still proceeds.
        if (mJumpBean == null) {
            // 无详情数据时不写日志
        } else if (CommActionJumpManager.isHouseTradeline(mJumpBean)) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("sidDict", mSidDict);
            params.put("tid", JumpBeanUtils.getTID(mJumpBean));
            // House listings log with the poster's userID and no A/B value; other listings take
            // the branch below.
            ActionLogUtils.writeActionLogWithMap(mContext, "detail", "collect", mJumpBean.full_path, params, mInfoId, mJumpBean.userID, mJumpBean.countType, mJumpBean.recomLog);

        } else {

            HashMap<String, Object> params = new HashMap<>();
            params.put("sidDict", mSidDict);
            params.put("tid", JumpBeanUtils.getTID(mJumpBean));
            // Adds abtest225 only when the host is a CarDetailActivity holding a show-log bean
            // that contains that key.
            addABTest(params);
            ActionLogUtils.writeActionLogWithMap(mContext, "detail", "collect", mJumpBean.full_path, params,
                    mInfoId, mJumpBean.countType, mJumpBean.recomLog);
        }

        if (LoginPreferenceUtils.isLogin()) {

            manageFav();
        } else {
            // 调用登录接口
            LoginPreferenceUtils.login(11);
            ActionLogUtils.writeActionLogNC(mContext, "detail", "logincount");
            // Read in onResume, which sends the add request if the login succeeded.
            mIsLoginForCollect = true;
            HashMap<String, Object> params = new HashMap<>();
            ActionLogUtils.writeActionLogWithMap(mContext, "detail", "logincount", "-", params);

        }
    }

    /**
     * 补充algorithm abtest值
     */
    private void addABTest(HashMap<String, Object> params) {

        if (mContext instanceof CarDetailActivity) {

            // Looks up the bean stored under DCarShowLogCtrl and casts it to DCarShowLogBean.
            DCarShowLogBean showLogBean = (DCarShowLogBean) ((CarDetailActivity) mContext).getBean(DCarShowLogCtrl.class);

            if (showLogBean != null && showLogBean.map != null && showLogBean.map.containsKey("abtest225")) {
                params.put("abtest225", showLogBean.map.get("abtest225"));
            }


        }

    }

    /**
     * Mirrors collect's logging with the "uncollect" action; when logged out there is no server
     * favorite to cancel, so only the view and flag are reset.
     */
    public void unCollect() {
        if (mJumpBean == null) {
            // 无详情数据时不写日志
        } else if (CommActionJumpManager.isHouseTradeline(mJumpBean)) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("sidDict", mSidDict);
            params.put("tid", JumpBeanUtils.getTID(mJumpBean));
            ActionLogUtils.writeActionLogWithMap(mContext, "detail", "uncollect", mJumpBean.full_path, params, mInfoId, mJumpBean.userID, mJumpBean.countType, mJumpBean.recomLog);

        } else {

            HashMap<String, Object> params = new HashMap<>();
            params.put("sidDict", mSidDict);
            params.put("tid", JumpBeanUtils.getTID(mJumpBean));
            addABTest(params);
            ActionLogUtils.writeActionLogWithMap(mContext, "detail", "uncollect", mJumpBean.full_path, params,
                    mInfoId, mJumpBean.countType, mJumpBean.recomLog);
        }

        if (LoginPreferenceUtils.isLogin()) {
            doCancelFav();
        } else {
            showNormalView();
        }
    }

    /**
     * 请求收藏信息
     */
    private void doCollectRequire() {

        // Skips while any request is still tracked, so the state query never overlaps an add, a
        // cancel or an earlier query.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            return;
        }
        Subscription subscription = TradeLineHttpApi.rxIsFav(mInfoId)
                .filter(new Func1<FavSaveBean, Boolean>() {
                    @Override
                    public Boolean call(FavSaveBean favSaveBean) {
                        // Null replies are dropped here, so onNext never receives null and such a
                        // reply causes no change at all.
                        return favSaveBean != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<FavSaveBean>() {
                    @Override
                    public void onNext(FavSaveBean bean) {
                        if (bean != null) {
                            String state = bean.getState();
                            String msg = bean.getMsg();

                            // Only state "true" with msg "1" counts as favorited; any other reply
                            // leaves the default view and mIsReqCollected false, so the next
                            // onStart asks again.
                            if ("true".equals(state) && "1".equals(msg)) {

                                if (mJumpBean == null) {
                                    // 无详情数据时不写日志
                                } else if (CommActionJumpManager.isHouseTradeline(mJumpBean)) {
                                    ActionLogUtils.writeActionLogWithSid(mContext, "detail", "collectsuccess", mJumpBean.full_path, mSidDict, mJumpBean.full_path, mInfoId, mJumpBean.userID, mJumpBean.countType);
                                } else {
                                    ActionLogUtils.writeActionLogNCWithSid(mContext, "detail", "collectsuccess", mSidDict, mJumpBean.full_path, mInfoId, mJumpBean.countType);
                                }

                                showCollectedView();
                                mIsReqCollected = true;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view keeps its current state.
                        LOGGER.e(TAG, e.getMessage(), e);
                    }

                });

        // The new subscription is added to the shared composite so onDestroy and the guard above
        // can see it.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);
    }

    /**
     * Sole path to doCollect, used both by collect and by onResume after a login.
     */
    private void manageFav() {
        doCollect();
    }

    /**
     * 收藏
     */
    private void doCollect() {

        Subscription subscription = TradeLineHttpApi.rxAddFav(mInfoId)
                .filter(new Func1<FavSaveBean, Boolean>() {
                    @Override
                    public Boolean call(FavSaveBean favSaveBean) {
                        return favSaveBean != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<FavSaveBean>() {
                    // Runs inside subscribe(), before the request is sent. The view is disabled
                    // against double taps, and pending requests such as the state query are
                    // cancelled so their late replies cannot overwrite this one.
                    @Override
                    public void onStart() {
                        if (mCollectView != null) {
                            mCollectView.setEnabled(false);
                        }
                        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showOnError("收藏失败");
                    }

                    @Override
                    public void onNext(FavSaveBean bean) {
                        // Replies are told apart by state and msg: "true" is success, "false" with
                        // "2" starts a fresh login, "false" with "5" means already favorited, and
                        // anything else is a failure.
                        if ("true".equals(bean.getState())) {//收藏成功
                            ShadowToast.show(Toast.makeText(mContext, "已加入收藏中", Toast.LENGTH_SHORT));

                            if (mJumpBean == null) {
                                // 无详情数据时不写日志
                            } else if (CommActionJumpManager.isHouseTradeline(mJumpBean)) {
                                ActionLogUtils.writeActionLogWithSid(mContext, "detail", "collectsuccess", mJumpBean.full_path, mSidDict, mJumpBean.full_path, mInfoId, mJumpBean.userID, mJumpBean.countType);
                            } else {
                                ActionLogUtils.writeActionLogNCWithSid(mContext, "detail", "collectsuccess", mSidDict, mJumpBean.full_path, mInfoId, mJumpBean.countType);
                            }

                            showCollectedView();
                            // Other bus subscribers receive the new state with the item id and
                            // this controller's tag.
                            CollectStateEvent event = new CollectStateEvent(true, mInfoId, mCollectEventTag);
                            RxDataManager.getBus().post(event);
                        } else if ("false".equals(bean.getState()) && "2".equals(bean.getMsg())) {
                            //退出登录后重新登录
                            if (mCollectView != null) {
                                mCollectView.setEnabled(true);
                            }
                            // Logs out and starts a fresh login; with mIsLoginForCollect set,
                            // onResume retries the add once the user returns logged in.
                            LoginPreferenceUtils.logout();
                            LoginPreferenceUtils.login(11);
                            ActionLogUtils.writeActionLogNC(mContext, "detail", "logincount");
                            mIsLoginForCollect = true;
                        } else if ("false".equals(bean.getState()) && "5".equals(bean.getMsg())) {
                            //已经收藏过了
                            showCollectedView();
                            // Treated like success for the view and flags, but no event is posted
                            // and no success log is written.
                            mIsReqCollected = true;
                            ShadowToast.show(Toast.makeText(mContext, "该帖子已收藏过", Toast.LENGTH_SHORT));
                        } else {
                            showOnError("收藏失败");
                        }

                    }
                });

        // Runs after subscribe() returns, so after onStart above has unsubscribed the old
        // composite; the composite is fetched through createCompositeSubscriptionIfNeed before the
        // new subscription is added.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);
    }

    /**
     * Follows the same flow as doCollect against the cancel endpoint, which also takes the
     * context; success depends only on the reply's code.
     */
    private void doCancelFav() {

        Subscription subscription = TradeLineHttpApi.rxCancelFav(mContext, mInfoId)
                .filter(new Func1<FavDelBean, Boolean>() {
                    @Override
                    public Boolean call(FavDelBean favDelBean) {
                        return favDelBean != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<FavDelBean>() {
                    @Override
                    public void onStart() {
                        if (mCollectView != null) {
                            mCollectView.setEnabled(false);
                        }
                        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, e.getMessage(), e);
                        showOnError("取消收藏失败");
                    }

                    @Override
                    public void onNext(FavDelBean bean) {
                        // Only code "1" counts; any other code re-enables the view and keeps the
                        // favorited state.
                        if ("1".equals(bean.code)) {
                            ShadowToast.show(Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT));
                            showNormalView();
                            CollectStateEvent event = new CollectStateEvent(false, mInfoId, mCollectEventTag);
                            RxDataManager.getBus().post(event);
                        } else {
                            showOnError("取消收藏失败");
                        }
                    }
                });


        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);
    }


    /**
     * UI that the controller drives: setCollected shows the state, and setEnabled(false) blocks
     * input while an add or cancel request runs.
     */
    public interface CollectView {

        void setCollected(boolean collected);

        void setEnabled(boolean enabled);
    }


}
