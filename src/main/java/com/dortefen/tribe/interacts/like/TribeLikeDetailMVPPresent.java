/*
 * Loads the paged list of users who liked a post into mItemList, the same list the adapter reads,
 * so each page is added there and then announced to the adapter. onCreate builds the adapter once,
 * reads the post id and log inputs from the view, makes the first REFRESH request and subscribes
 * to bus events. The login callback and the empty view's refresh event also trigger REFRESH.
 * Paging sends the last loaded item's uid and moneyMark as a cursor together with a page number.
 * Raw touch moves become slide calls on the view, and follow taps from rows go to the care API.
 * All subscriptions share one CompositeSubscription, which onDestroy clears.
 */
package com.dortefen.tribe.interacts.like;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.TribeApi;
import com.dortefen.tribe.base.mvp.MVPPresent;
import com.dortefen.tribe.base.mvp.ViewAction;
import com.dortefen.tribe.interacts.EmptyViewHolder;
import com.dortefen.tribe.interacts.like.bean.LikeItemBean;
import com.dortefen.tribe.interacts.like.bean.LikeListBean;
import com.dortefen.tribe.interacts.like.bean.SubscribeBean;
import com.dortefen.tribe.interacts.like.viewholder.LikeViewHolder;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.thread.WBSchedulers;

import java.util.ArrayList;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class TribeLikeDetailMVPPresent extends MVPPresent<TribeLikeDetailMVPContract.IView> implements TribeLikeDetailMVPContract.IPresent {

    private static final String TAG = "TribeLikeDetailMVPPrese";
    private static final int REFRESH = 1;
    private static final int LOAD_MORE = 2;
    private TribeLikeDetailAdapter mAdapter;
    private String mAid;
    /**
     * Set when a page comes back empty, which makes onLoadMore return at once. Only a REFRESH
     * clears it.
     */
    private boolean isBottom;
    /**
     * Set true in the first slide-up action and never reset here. After that, upward moves stop
     * calling onSlideUp.
     */
    boolean isTop;
    private boolean mMoneyMark;
    private String mSource;
    private Map<String, String> mLogJsonParams;
    private ArrayList<LikeItemBean> mItemList = new ArrayList<>();
    private int pageNum;
    private int pageSize = 20;
    /**
     * -1 means there is no reference point yet, so onListTouch takes the current raw Y.
     */
    private float mLastY = -1;
    /**
     * Paging cursor holding the uid of the last loaded item; it is empty on a refresh.
     */
    private String mUid = "";
    private Context mContext;
    private CompositeSubscription mCompositeSubcription = new CompositeSubscription();

    /**
     * Registered in the constructor and unregistered in onDestroy. Each successful login reloads
     * the list from page one.
     */
    private ILoginInfoListener mLoginCallback = new ILoginInfoListener() {

        @Override
        public void onLoginFinished(boolean isLogin, LoginUserBean loginUserBean, int loginSource) {
            if (isLogin) {
                getTribeLikeData(REFRESH);//登录状态变化后请求关注数据
            }

        }

        @Override
        public void onBindPhoneFinished(boolean bindSuccess) {

        }

        @Override
        public void onLogoutFinished(boolean isLogout) {

        }
    };

    public TribeLikeDetailMVPPresent(Context context) {
        mContext = context;
        LoginPreferenceUtils.registerReceiver(mContext, mLoginCallback);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A second onCreate call returns here, so it builds no second adapter and does not
        // register the bus again.
        if (mAdapter != null) {
            return;
        }
        mAdapter = new TribeLikeDetailAdapter(mContext, mItemList);
        callView(new ViewAction<TribeLikeDetailMVPContract.IView>() {
            @Override
            public void call(TribeLikeDetailMVPContract.IView view) {
                view.setAdapter(mAdapter);
                // The id, source and log params are read before the first request, because that
                // request sends mAid and the first response uses the other two for logging.
                mAid = view.getAid();
                mSource = view.getSource();
                mLogJsonParams = view.getLogJsonParams();
                getTribeLikeData(REFRESH);
            }
        });
        registerRxBus();

    }

    @Override
    public void onDestroy() {
        // Unregistering and clearing the subscriptions stops pending responses and bus events from
        // reaching the adapter after the screen closes.
        LoginPreferenceUtils.unregisterReceiver(mContext, mLoginCallback);
        if (mCompositeSubcription != null && !mCompositeSubcription.isUnsubscribed()) {
            mCompositeSubcription.clear();
        }
        super.onDestroy();
    }

    /**
     * REFRESH resets paging, so pageNum becomes 1 after the increment. LOAD_MORE keeps the cursor
     * set by onLoadMore and asks for the next page. The request runs on the async scheduler, and
     * its result is handled on the main thread.
     */
    private void getTribeLikeData(int refrehType) {
        if (refrehType == REFRESH) {
            pageNum = 0;
            // A refresh drops the last-uid paging cursor and the end flag so the server starts
            // from the beginning.
            mUid = "";
            mMoneyMark = false;
            isBottom = false;
            mAdapter.showEmptyView(false);

        }
        pageNum++;
        mCompositeSubcription.add(TribeApi.getTribeLikeDetail(mAid, pageNum, pageSize, mUid, mMoneyMark).subscribeOn(WBSchedulers.async()).observeOn(WBSchedulers.mainThread()).subscribe(new RxWubaSubsriber<LikeListBean>() {
            @Override
            public void onNext(LikeListBean likeListBean) {
                if (likeListBean.status == 1) {
                    // An empty page sets footer state 2 and isBottom, which stops further loading.
                    if (likeListBean.likeItemList.size() == 0) {//数据到底部
                        mAdapter.setFeedFooter(2);
                        mAdapter.notifyFooterChanged();
                        isBottom = true;
                    } else {
                        if (refrehType == REFRESH) {
                            // Only a non-empty refresh clears the old rows and writes the show
                            // log. This happens after WriteLikeLogUtils.init has taken this
                            // response's log_json.
                            mItemList.clear();
                            //首次请求的时候写埋点
                            WriteLikeLogUtils.init(likeListBean.log_json,mSource,mLogJsonParams);
                            WriteLikeLogUtils.common(mContext,"tribefabulous","show");
                        }

                        mItemList.addAll(likeListBean.likeItemList);
                        mAdapter.setFeedFooter(3);
                        // This is the index of the first new row. With 20 rows loaded and 15 new
                        // ones, the list holds 35 and the insert starts at 20.
                        int startRange = mItemList.size() - likeListBean.likeItemList.size();
                        if (refrehType == REFRESH) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(startRange, likeListBean.likeItemList.size());
                            mAdapter.notifyFooterChanged();
                        }

                    }

                } else {
                    // A status other than 1 shows the empty view and leaves the list as it was.
                    mAdapter.showEmptyView(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("TribeLikeDetailMVPPrese", "getTribeLikeData", e);
                mAdapter.showEmptyView(true);
            }
        }));
    }

    @Override
    public void onLoadMore() {
        if (isBottom) {
            return;
        }
        // The last loaded item supplies the cursor. After a first page of 20, the uid and
        // moneyMark of index 19 go into the next request with pageNum 2.
        mUid = mItemList.get(mItemList.size() - 1).uid;
        mMoneyMark = mItemList.get(mItemList.size() - 1).moneyMark;
        mAdapter.setFeedFooter(1);//显示加载更多view
        mAdapter.notifyFooterChanged();
        getTribeLikeData(LOAD_MORE);
    }

    //采用本地转换的形式检测手势是否为下拉状态
    @Override
    public boolean onListTouch(MotionEvent event) {
        // Seeds the reference point after a reset. A MOVE that arrives without a DOWN then gives
        // dy 0 instead of a jump measured from -1.
        if (mLastY == -1) {
            mLastY = event.getRawY();
        }
        float dy;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event, not from the DOWN. A DOWN at 500 then a
                // MOVE at 510 gives 10, above 8, so the view is asked to close. A move from 510 to
                // 505 gives -5 and pins the header unless isTop is set, and 0 to 8 does nothing.
                dy = event.getRawY() - mLastY;
                mLastY = event.getRawY();

                if (dy > 8) {//对手势上下滑动的值进行防抖，以防干扰用户操作

                    callView(new ViewAction<TribeLikeDetailMVPContract.IView>() {//下滑离开页面
                        @Override
                        public void call(TribeLikeDetailMVPContract.IView view) {
                            view.onSlideDown();
                        }
                    });

                } else if (dy < 0 && !isTop) {

                    callView(new ViewAction<TribeLikeDetailMVPContract.IView>() {//上滑固定头部
                        @Override
                        public void call(TribeLikeDetailMVPContract.IView view) {
                            view.onSlideUp();
                            isTop = true;
                        }
                    });

                }
                break;
            default:
                // UP, CANCEL and any other action clear the reference point, so the next gesture
                // starts fresh.
                mLastY = -1; // reset

                break;
        }

        // Returning false leaves the gesture to the RecyclerView so it still scrolls.
        return false;
    }

    //取消或者修改关注状态
    private void modifyCareState(String uid, final int subscribe, int position) {
        mCompositeSubcription.add(TribeApi.care(uid, subscribe).subscribeOn(WBSchedulers.async()).observeOn(WBSchedulers.mainThread()).subscribe(new RxWubaSubsriber<SubscribeBean>() {
            @Override
            public void onNext(SubscribeBean subscribeBean) {
                if (subscribeBean.status == 1) {
                    mItemList.get(position).subscribe = subscribeBean.subscribe;
                    Bundle bundle = new Bundle();
                    bundle.putInt("subscribe", subscribeBean.subscribe);
                    mAdapter.notifyItemChanged(position, bundle);
                    if (subscribe == 1) {
                        ToastUtils.showToast(mContext, "关注成功");
                    } else {
                        ToastUtils.showToast(mContext, "已取消关注");
                    }

                } else {
                    // Other statuses show the server's message text.
                    ToastUtils.showToast(mContext, subscribeBean.message);
                }

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("TribeLikeDetailMVPPrese", "modifyCareState", e);
                ToastUtils.showToast(mContext, "操作失败");
            }
        }));

    }

    //通知刷新事件
    private void registerRxBus() {
        // Follow taps in rows arrive as CareEvent on the shared bus and are passed to
        // modifyCareState.
        mCompositeSubcription.add(RxDataManager.getBus().observeEvents(LikeViewHolder.CareEvent.class).subscribeOn(WBSchedulers.async()).observeOn(WBSchedulers.mainThread()).subscribe(new RxWubaSubsriber<LikeViewHolder.CareEvent>() {
            @Override
            public void onNext(LikeViewHolder.CareEvent careEvent) {
                modifyCareState(careEvent.uid, careEvent.subscribe, careEvent.position);//取消或者修改关注状态

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("TribeLikeDetailMVPPrese", "registerRxBus", e);
                ToastUtils.showToast(mContext, "操作失败");
            }
        }));

        // The empty view's refresh event restarts loading from page one.
        mCompositeSubcription.add(RxDataManager.getBus().observeEvents(EmptyViewHolder.RefreshTribeListEvent.class).subscribeOn(WBSchedulers.async()).observeOn(WBSchedulers.mainThread()).subscribe(new RxWubaSubsriber<EmptyViewHolder.RefreshTribeListEvent>() {
            @Override
            public void onNext(EmptyViewHolder.RefreshTribeListEvent refreshTribeListEvent) {
                getTribeLikeData(REFRESH);
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("TribeLikeDetailMVPPrese", "registerRxBus", e);
                ToastUtils.showToast(mContext, "操作失败");
            }
        }));

    }

}
