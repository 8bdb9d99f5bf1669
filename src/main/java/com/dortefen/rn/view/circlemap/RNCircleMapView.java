/*
 * Shows a Baidu map of nearby users for one area, paired with a horizontal, page-snapping list of
 * user cards whose current card highlights the matching marker. Construction inflates the layout
 * and wires the card list, map, title bar and filter tabs, then getData fetches the area spec; its
 * success runs updateInfo, which positions the map and calls dealPoints. dealPoints turns the
 * visible map region into a bounded user query, and each good response passes through a
 * PublishSubject throttled to two seconds into dealMarkers, dealAvatars and requestAvatar, which
 * rebuild the cards and place one avatar marker per user. Card attach and detach events, routed
 * through mHandler, swap marker icons between normal and selected snapshots, while mRenderingMark
 * suppresses that during a rebuild. The host forwards onResume, onPause and onDestroy, and calls
 * setActivity before the native back button can be tapped.
 */
package com.dortefen.rn.view.circlemap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.common.MapBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.home.view.HomeLinearLayoutManager;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.circlemap.BaiduMapWrapper;
import com.dortefen.msgcenter.circlemap.BorderCircleImageView;
import com.dortefen.msgcenter.circlemap.CircleMapBean;
import com.dortefen.msgcenter.circlemap.CustomTextView;
import com.dortefen.msgcenter.circlemap.adapter.MapUserDetialCardAdapter;
import com.dortefen.msgcenter.circlemap.atom.CircleMapSpec;
import com.dortefen.msgcenter.circlemap.net.CircleNet;
import com.dortefen.msgcenter.circlemap.net.request.CircleMapDataRequest;
import com.dortefen.msgcenter.circlemap.net.request.HomeDataRequest;
import com.dortefen.msgcenter.circlemap.net.request.PubRelationshipRequest;
import com.dortefen.msgcenter.circlemap.net.request.RelationShipRequest;
import com.dortefen.msgcenter.circlemap.utils.CircleUtil;
import com.dortefen.msgcenter.circlemap.utils.location.FreshLocationFilter;
import com.dortefen.msgcenter.circlemap.utils.location.Position;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.TitleTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class RNCircleMapView extends FrameLayout implements MapUserDetialCardAdapter.UserRelationshipHandler {

    private static final String TAG = "MapFragment";
    /**
     * Multiplier for the starting card position: with more than one user, positions are offset by
     * list size times this value, so 4 users start at 400.
     */
    private static final int OFFSET_SCROLL_POSITION = 100;
    /**
     * Minimum horizontal scroll delta, in pixels per onScrolled callback, that collapses the
     * expanded card content.
     */
    private static final int OFFSET_CARD_SCROLL_TO_CLOSE_CONTENT = 10;
    /**
     * mHandler message code that shows the spec's tip text SCAN_TIME ms after the spec arrives.
     */
    private static final int CLOSE = 1;
    /**
     * mHandler message code that returns the loading view to its normal state DELAY_CLOSE_LOAD ms
     * after the spec arrives.
     */
    private static final int CLOSE_LOADING = 2;
    // 延迟展示提示文案的时间
    private static final int SCAN_TIME = 4000;
    // 直接展示页面时间
    private static final int DELAY_CLOSE_LOAD = 2000;
    // marker滑动选中UI处理信息标识
    private static final int MSG_TRUN_MARKER_SELECTED = 0x1000;
    //卡片切换类型定义
    private static final String TYPE_ALL = "-1";
    /**
     * Filter values sent as the type parameter of the map data request; TYPE_ALL is the starting
     * value of both the pending and the committed filter.
     */
    private static final String TYPE_WORK = "1";
    private static final String TYPE_CAR = "2";
    private static final String TYPE_FRIEND = "3";
    // marker与其holder的对应关系
    private HashMap<Marker, MarkerViewHolder> points = new HashMap<Marker, MarkerViewHolder>();
    // bmap加载出来的点按照userId区分
    private Map<String, MarkerViewHolder> mUserMarkerHolder = MapBuilder.newHashMap();
    // 按userId保存地图上的marker
    private Map<String, Marker> mUserMarker = MapBuilder.newHashMap();
    /**
     * Area spec from the home data request; it is null until getData succeeds, and the listeners
     * set up in init, the CLOSE message and every query read it.
     */
    private CircleMapSpec mCircleMapSpec;
    private RecyclerView mCardRV;
    private MapView mMapView;
    /**
     * Wraps the BaiduMap for positioning, marker clicks and location updates; created in
     * initBaiduMap before getData runs.
     */
    private BaiduMapWrapper mBaiduMapWrapper;
    /**
     * Holds the location stream and the throttled result subscriber so onDestroy can cancel both
     * at once.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Created by dealMarkers on the first non-empty result and reused afterwards by flushing new
     * data into it.
     */
    private MapUserDetialCardAdapter mCardAdapter;
    // 接收服务器返回的用户列表，节流后交给dealMarkers处理
    private PublishSubject<CircleMapBean> mUserListRequestSubject;
    /**
     * Page number sent with the map data request: reset to 1 by the first load and by filter taps,
     * raised by the refresh button up to 10.
     */
    private int mFreshCount = 1;
    private String mlan;
    private String mlon;
    /**
     * True while a response is being turned into cards and markers; card attach events are ignored
     * meanwhile, and the starting selection is made directly once rendering completes.
     */
    private boolean mRenderingMark;
    /**
     * Last result taken from the throttled subject; it is null when the server returned a null
     * result.
     */
    private CircleMapBean mBean;
    /**
     * Copy of the last non-empty user list in server order, used to find a clicked marker's card
     * index and to size the position offsets.
     */
    private List<CircleMapBean.ListBean> mOriginalData = new ArrayList<>();
    /**
     * Tag count of the bean last passed to joinTags, stored there as a side effect.
     */
    private int mTags;
    private BitmapDescriptor mPreviousIcon;
    private Marker mPreviousMarker;
    /**
     * Marker currently showing the selected icon; turnMarkerToNormal raises it again so it stays
     * above the marker it just restored.
     */
    private Marker mCurrentSelectedMarker;
    /**
     * Whether the previous load showed users; on an empty later page it decides between keeping
     * the old markers and cards or clearing the map.
     */
    private  boolean mIsLastHasUser;
    /**
     * Set at the start of dealPoints so the one-second fallback in updateInfo doesn't issue a
     * second query.
     */
    private  boolean mIsDataLoaded;


    /**
     * Filter tabs whose selected state follows the committed filter through updateSelectState.
     */
    private RelativeLayout mRlAll;
    private RelativeLayout mRlFriend;
    private RelativeLayout mRlWork;
    private RelativeLayout mRlCar;
    //类型切换历史缓存，用以还原
    private String mPreFilterType = TYPE_ALL;
    /**
     * Filter sent with the next request; a filter tap sets it, and the response either commits it
     * into mPreFilterType or rolls it back when empty.
     */
    private String mFilterType = TYPE_ALL;
    /**
     * True when the pending request came from a filter tap, which turns an empty result into a
     * rollback instead of an empty map.
     */
    private boolean mIsFilterData = false;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mRootView;
    private TitleTextView mTitleTv;
    private RequestLoadingWeb mLoading;
    private ImageButton mLeftBtn;
    private LinearLayout mLlAction;
    /**
     * Set by setIsNative; false makes requestLayout force an immediate layout and hides the back
     * button and the title.
     */
    private boolean mIsNative;
    private Activity mActivity;
    /**
     * Source name for the map-show log; updateInfo falls back to main when it is empty.
     */
    private String mSource;

    /**
     * Delivers card-driven marker selection and the two delayed startup messages on the main
     * thread; onDestroy clears its queue.
     */
    WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by the card attach listener with the adapter position in arg1, so the
                // marker swap runs after the attach callback has returned.
                case MSG_TRUN_MARKER_SELECTED: {
                    int position = msg.arg1;
                    turnMarkerToSelected(position);
                    break;
                }
                // Fires SCAN_TIME ms after the spec arrives; dealToast skips an empty tip.
                case CLOSE: {
                    dealToast(mCircleMapSpec.getTipContent());
                    break;
                }
                case CLOSE_LOADING: {
                    // Ends the loading overlay two seconds after the spec arrives, whether or not
                    // markers have finished loading.
                    mLoading.statuesToNormal();
                    break;
                }
            }
        }
    };

    public RNCircleMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run after construction, since updateUI uses the back button and action bar looked up in
     * initTitle.
     */
    public void setIsNative(boolean isNative) {
        mIsNative = isNative;
        updateUI();
    }

    public void setSource(String source) {
        this.mSource = source;
    }
    public void setActivity(Activity activity){
        this.mActivity = activity;
    }
    @Override
    public void requestLayout() {
        super.requestLayout();
        // When not native, each layout request also measures and lays out this view right away
        // through reLayout, so changes take effect without waiting for a parent layout pass.
        if (!mIsNative) {
            reLayout();
        }
    }

    /**
     * Re-runs measure and layout at the current size, and only once the view has a nonzero width
     * and height. Example: a 1080 by 1600 view is measured with EXACTLY 1080 and EXACTLY 1600,
     * then laid out at its current left and top plus padding, keeping that size.
     */
    public void reLayout() {
        if (getWidth() > 0 && getHeight() > 0) {
            int measuredWidth =
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int measuredHeight =
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            measure(measuredWidth,
                    measuredHeight);
            layout(getLeft() + getPaddingLeft(), getTop() + getPaddingTop(),
                    getLeft() + getPaddingLeft() + getWidth(), getTop() + getPaddingTop() + getHeight());
        }
    }

    public RNCircleMapView(Context context) {
        this(context, null);
    }

    public RNCircleMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up views and listeners in an order that matters: the map wrapper and title views must
     * exist before getData, whose success path uses both. The loading view starts in its loading
     * state, and its retry button calls getData again.
     */
    private void init(Context activity) {
        mContext = activity;
        mInflater = LayoutInflater.from(activity);
        mRootView = mInflater.inflate(R.layout.map_fragment_layout, this, true);
        mLoading = new RequestLoadingWeb(mRootView);
        mLoading.statuesToInLoading();
        mLoading.setAgainListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mMapView = (MapView) mRootView.findViewById(R.id.bmapView);
        mCardRV = (RecyclerView) mRootView.findViewById(R.id.map_fragment_layout_card_rv);
        // Horizontal cards with a PagerSnapHelper attached below, so each swipe settles on a
        // single card.
        HomeLinearLayoutManager manager = new HomeLinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false);
        mCardRV.setLayoutManager(manager);
        mCardRV.setHasFixedSize(true);
        mCardRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Any horizontal movement above the threshold collapses the expanded content of
                // the adapter's cards.
                if (Math.abs(dx) > OFFSET_CARD_SCROLL_TO_CLOSE_CONTENT) {
                    ((MapUserDetialCardAdapter) recyclerView.getAdapter()).packupContent();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs once per settled swipe, with the area id.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    ActionLogUtils.writeActionLogNC(recyclerView.getContext(), "map", "cardslide", mCircleMapSpec.getAreaid());
                }
            }
        });
        mCardRV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (mRenderingMark) {
                    return;
                }
                // Selection is deferred through mHandler; the user is then marked as shown so the
                // adapter can report when every card has been seen.
                MapUserDetialCardAdapter.ViewHolder holder = (MapUserDetialCardAdapter.ViewHolder) mCardRV.getChildViewHolder(view);
                int position = holder.position();
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_TRUN_MARKER_SELECTED;
                msg.arg1 = position;
                mHandler.sendMessage(msg);
                CircleMapBean.ListBean item = mCardAdapter.getItemByPostion(position);
                if (item != null) {
                    mCardAdapter.signHadShown(item.getUserId());
                }
                // The card list's tag holds a boolean that dealMarkers resets to false on each
                // rebuild, so the all-seen toast appears once per result set.
                if (mCardAdapter.isHadShownAllData()) {
                    if (!Boolean.valueOf(mCardRV.getTag().toString())) {
                        ToastUtils.showToast(getContext(), "看过所有的用户啦~换一批试试吧~");
                        mCardRV.setTag(true);
                    }
                }
            }


            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Detaching turns the leaving card's marker back to its normal icon.
                MapUserDetialCardAdapter.ViewHolder holder = (MapUserDetialCardAdapter.ViewHolder) mCardRV.getChildViewHolder(view);
                if (holder == null) {
                    return;
                }
                int position = holder.position();
                turnMarkerToNormal(position);
            }
        });

        // The snap helper makes each swipe stop on one card, which the attach and detach listeners
        // treat as the current card.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mCardRV);
        // Map, title and filter views must be ready before getData, since its success path uses
        // them.
        initBaiduMap();
        initTitle(mRootView);
        initFilter(mRootView);
        getData();
    }

    /**
     * Runs once the spec arrives. The wrapper centers and bounds the map from the spec's
     * coordinates, passing the user's business value or 0 without user info, and each map status
     * it emits starts a query on page 1 with the filter flag cleared.
     */
    private void updateInfo() {
        mBaiduMapWrapper
                .initAndShowPosition(
                        mCircleMapSpec.getLat(),
                        mCircleMapSpec.getLon(), mCircleMapSpec.getMinLat(),
                        mCircleMapSpec.getMinLon(), mCircleMapSpec.getMaxLat(),
                        mCircleMapSpec.getMaxLon(), mCircleMapSpec.getUserInfo() == null ? 0 : mCircleMapSpec.getUserInfo().getBusiness())
                .subscribe(new Subscriber<MapStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(e);
                    }

                    @Override
                    public void onNext(MapStatus position) {
                        mIsFilterData = false;
                        mFreshCount = 1;
                        dealPoints();
                    }
                });
        // Fallback: if the wrapper hasn't triggered dealPoints within one second, run it here;
        // mIsDataLoaded turns this into a no-op otherwise.
        mTitleTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsDataLoaded){
                    return;
                }
                mIsFilterData = false;
                mFreshCount = 1;
                dealPoints();
            }
        }, 1000);

        // The title is shown only in native mode with a non-empty title.
        if (!mIsNative || TextUtils.isEmpty(mCircleMapSpec.getTitle())) {
            mTitleTv.setVisibility(GONE);
        } else {
            mTitleTv.setVisibility(VISIBLE);
            mTitleTv.setText(mCircleMapSpec.getTitle());
        }
        if (TextUtils.isEmpty(mSource)) {
            mSource = "main";
        }
        // Show logs for the map, the publish entry and the refresh button.
        ActionLogUtils.writeActionLogNC(mContext,"circle", "mapshow", mCircleMapSpec.getAreaid(),mSource);
        ActionLogUtils.writeActionLogNC(mContext,"circle", "mappubentershow", mCircleMapSpec.getAreaid());
        ActionLogUtils.writeActionLogNC(mContext,"circle", "mapchangeshow", mCircleMapSpec.getAreaid());
    }

    /**
     * Starts with the all tab selected, matching TYPE_ALL in both filter fields; all four tabs
     * share filterListener.
     */
    private void initFilter(View rootView) {
        mRlAll = (RelativeLayout) rootView.findViewById(R.id.rl_all);
        mRlAll.setSelected(true);
        mRlFriend = (RelativeLayout) rootView.findViewById(R.id.rl_friend);
        mRlWork = (RelativeLayout) rootView.findViewById(R.id.rl_work);
        mRlCar = (RelativeLayout) rootView.findViewById(R.id.rl_car);
        mRlAll.setOnClickListener(filterListener);
        mRlFriend.setOnClickListener(filterListener);
        mRlWork.setOnClickListener(filterListener);
        mRlCar.setOnClickListener(filterListener);
    }

    /**
     * Forwards the host's resume to the MapView, as the Baidu map view expects its host lifecycle.
     */
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }


    /**
     * Turns off the location layer, destroys the map, cancels the composite subscriptions and
     * drops queued handler messages, so a delayed CLOSE or CLOSE_LOADING can't reach the torn-down
     * views.
     */
    public void onDestroy() {
        if (mBaiduMapWrapper.getBaiduMap() != null) {
            // 关闭定位图层
            mBaiduMapWrapper.getBaiduMap().setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mCompositeSubscription.unsubscribe();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 喜欢卡片的点击事件
     */
    @Override
    public void handleInterested(CircleMapBean.ListBean bean) {
        // Joins the candidate's tag texts, each followed by a comma (tags A and B give A,B,), does
        // the same for the viewer's own tags, then logs the click with photo presence, tag counts
        // and whether the relationship came from content or people.
        int tagSize = bean.getShowTags() == null ? 0 : bean.getShowTags().size();
        StringBuilder builder = new StringBuilder();
        if (tagSize != 0) {
            for (CircleMapBean.ListBean.ShowTagsBean showTagsBean : bean.getShowTags()) {
                builder.append(showTagsBean.getContent());
                builder.append(",");
            }
        }
        int myTagSize = 0;
        if (mCircleMapSpec.getUserInfo() != null) {
            myTagSize = mCircleMapSpec.getUserInfo().getShowTags() == null ? 0 : mCircleMapSpec.getUserInfo().getShowTags().size();
        }
        StringBuilder myTagBuilder = new StringBuilder();
        if (myTagSize != 0) {
            for (CircleMapSpec.UserInfoBean.ShowTagsBean showTagsBean : mCircleMapSpec.getUserInfo().getShowTags()) {
                myTagBuilder.append(showTagsBean.getContent());
                myTagBuilder.append(",");
            }
        }

        ActionLogUtils.writeActionLogNC(mContext, "map", "likeclick", mCircleMapSpec.getAreaid()
                , TextUtils.isEmpty(bean.getFace()) ? "nopic" : "pic"
                , TextUtils.isEmpty(bean.getRecord()) ? "" : bean.getRecord()
                , tagSize + ""
                , builder.toString()
                , myTagSize + ""
                , myTagBuilder.toString()
                , bean.isRelationshipFromPub() ? "content":"people");
        // The operation toggles from the bean's current state: 1 adds interest, 0 removes it.
        int operation;
        if (!bean.isInterested()) {
            operation = 1;  // 添加喜欢关系
        } else {
            operation = 0;  // 取消喜欢关系
        }
        // Relationships that came from a published post go through the pub endpoint, which also
        // takes the post's info id. Both calls ignore their result and errors, and this method
        // doesn't change the bean's flags.
        if (bean.isRelationshipFromPub()) {
            // 改变关注关系到服务器
            CircleNet.getInstance().changePubRelationship(bean.getUserId(), mCircleMapSpec.getAreaid(), operation, bean.getInfoId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PubRelationshipRequest>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(PubRelationshipRequest requestResult) {
                        }
                    });
        } else {
            // 改变关注关系到服务器
            CircleNet.getInstance().changeRelationship(bean.getUserId(), mCircleMapSpec.getAreaid(), operation)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RelationShipRequest>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(RelationShipRequest requestResult) {
                        }
                    });
        }
    }

    @Override
    public void handleUninterested(CircleMapBean.ListBean bean) {
        // Same tag joining and logging as handleInterested, without the content or people field.
        int tagSize = bean.getShowTags() == null ? 0 : bean.getShowTags().size();
        StringBuilder builder = new StringBuilder();
        if (tagSize != 0) {
            for (CircleMapBean.ListBean.ShowTagsBean showTagsBean : bean.getShowTags()) {
                builder.append(showTagsBean.getContent());
                builder.append(",");
            }
        }
        int myTagSize = 0;
        if (mCircleMapSpec.getUserInfo() != null) {
            myTagSize = mCircleMapSpec.getUserInfo().getShowTags() == null ? 0 : mCircleMapSpec.getUserInfo().getShowTags().size();
        }
        StringBuilder myTagBuilder = new StringBuilder();
        if (myTagSize != 0) {
            for (CircleMapSpec.UserInfoBean.ShowTagsBean showTagsBean : mCircleMapSpec.getUserInfo().getShowTags()) {
                myTagBuilder.append(showTagsBean.getContent());
                myTagBuilder.append(",");
            }
        }
        ActionLogUtils.writeActionLogNC(mContext, "map", "unlikeclick", mCircleMapSpec.getAreaid()
                , TextUtils.isEmpty(bean.getFace()) ? "nopic" : "pic"
                , TextUtils.isEmpty(bean.getRecord()) ? "" : bean.getRecord()
                , tagSize + ""
                , builder.toString()
                , myTagSize + ""
                , myTagBuilder.toString());
        // Toggles from the current state: 0 clears the not-interested mark, 2 sets it.
        int operation;
        if (bean.isUninterested()) {
            operation = 0;  // 解除非喜欢
        } else {
            operation = 2;  // 标为非喜欢
        }
        // Endpoint choice mirrors handleInterested; results and errors are ignored here too.
        if (bean.isRelationshipFromPub()) {
            // 改变关注关系到服务器
            CircleNet.getInstance().changePubRelationship(bean.getUserId(), mCircleMapSpec.getAreaid(), operation, bean.getInfoId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PubRelationshipRequest>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(PubRelationshipRequest requestResult) {

                        }
                    });
        } else {
            // 改变关注关系到服务器
            CircleNet.getInstance().changeRelationship(bean.getUserId(), mCircleMapSpec.getAreaid(), operation)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RelationShipRequest>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(RelationShipRequest requestResult) {

                        }
                    });
        }
    }

    /**
     * Logs a card becoming current; nothing is logged for a null bean.
     */
    private void mapCardShowLog(CircleMapBean.ListBean bean) {
        if (bean == null) {
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext,"circle", "mapcardshow", mCircleMapSpec.getAreaid(), mTags + "ch", joinTags(bean));
    }

    /**
     * Returns the tag texts joined with trailing commas and stores their count in mTags; a null
     * bean or tag list gives an empty string and mTags of 0.
     */
    private String joinTags(CircleMapBean.ListBean bean) {
        StringBuilder builder = new StringBuilder();
        if (bean == null || bean.getShowTags() == null || bean.getShowTags().size() < 0) {
            mTags = 0;
            builder.append("");
        } else {
            mTags = bean.getShowTags().size();
            for (CircleMapBean.ListBean.ShowTagsBean showTagsBean : bean.getShowTags()) {
                builder.append(showTagsBean.getContent());
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 卡片聊天点击事件
     */
    @Override
    public void handleChat(CircleMapBean.ListBean bean) {
        // Only logs the chat click, with the viewer's and the candidate's user ids; counts carry a
        // ch suffix, so 3 tags are logged as 3ch.
        int tagSize = bean.getShowTags() == null ? 0 : bean.getShowTags().size();
        StringBuilder builder = new StringBuilder();
        if (tagSize != 0)
            for (CircleMapBean.ListBean.ShowTagsBean showTagsBean : bean.getShowTags()) {
                builder.append(showTagsBean.getContent());
                builder.append(",");
            }

        int myTagSize = 0;
        if (mCircleMapSpec.getUserInfo() != null) {
            myTagSize = mCircleMapSpec.getUserInfo().getShowTags() == null ? 0 : mCircleMapSpec.getUserInfo().getShowTags().size();
        }

        StringBuilder myTagBuilder = new StringBuilder();
        if (myTagSize != 0) {
            for (CircleMapSpec.UserInfoBean.ShowTagsBean showTagsBean : mCircleMapSpec.getUserInfo().getShowTags()) {
                myTagBuilder.append(showTagsBean.getContent());
                myTagBuilder.append(",");
            }
        }
        ActionLogUtils.writeActionLogNC(mContext, "circle", "mapchatclick", mCircleMapSpec.getAreaid()
                , LoginClient.getUserID(mContext)
                , bean.getUserId()
                , TextUtils.isEmpty(bean.getFace()) ? "nopic" : "pic"
                , TextUtils.isEmpty(bean.getTime()) ? "" : bean.getTime()
                , tagSize + "ch"
                , builder.toString()
                , bean.getType() + ""
                , myTagSize + "ch"
                , myTagBuilder.toString());
    }

    /**
     * Fetches the area spec. A transport error, or a result without code 1, a result object and an
     * area id, shows the loading error state, whose retry calls this again.
     */
    private void getData() {
        CircleNet.getInstance().getHomeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeDataRequest>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading.statuesToError();
                        ToastUtils.showToast(mContext, "服务器异常，请稍后再试");
                    }

                    @Override
                    public void onNext(HomeDataRequest request) {
                        if (request.getCode() != 1 || request.getResult() == null || TextUtils.isEmpty(request.getResult().getAreaid())) {
                            mLoading.statuesToError();
                            return;
                        }
                        // On success the loading view closes after 2 s and the tip toast appears
                        // after 4 s; mCircleMapSpec is assigned before updateInfo, which reads it.
                        mHandler.sendEmptyMessageDelayed(CLOSE_LOADING, DELAY_CLOSE_LOAD);
                        mCircleMapSpec = request.getResult();
                        mHandler.sendEmptyMessageDelayed(CLOSE, SCAN_TIME);
                        updateInfo();
                    }
                });
    }

    /**
     * Native mode pads the action bar by 20 dp and shows a back button that finishes mActivity, so
     * setActivity must be called before it is tapped.
     */
    private void updateUI() {
        if (mIsNative) {
            mLlAction.setPadding(0, dip2px(getContext(), 20), 0, 0);
            mLeftBtn.setVisibility(VISIBLE);
            mLeftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
        }else{
            mLeftBtn.setVisibility(GONE);
        }
    }


    /**
     * Converts dp to px, rounding half up by adding 0.5 before truncating: 7 dp at density 1.5
     * gives 10.5, plus 0.5 is 11.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Looks up the header views and wires the publish and refresh actions; the AR entry ends up
     * hidden in both branches, and isSupportAR returns false.
     */
    private void initTitle(View rootView) {
        mLeftBtn = (ImageButton) rootView.findViewById(R.id.btn_left);
        mLlAction = (LinearLayout) rootView.findViewById(R.id.ll_action);
        RelativeLayout rlAr = (RelativeLayout) rootView.findViewById(R.id.rl_ar);
        RelativeLayout rlRefresh = (RelativeLayout) rootView.findViewById(R.id.rl_refresh);
        RelativeLayout rlPublish = (RelativeLayout) rootView.findViewById(R.id.rl_publish);
        mTitleTv = (TitleTextView) rootView.findViewById(R.id.tv_title);

        if (isSupportAR()) {
            rlAr.setVisibility(GONE);
            ActionLogUtils.writeActionLogNC(mContext,"circle", "maparentershow", mCircleMapSpec.getAreaid());
            rlAr.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogUtils.writeActionLogNC(mContext,"circle", "maparenterclick", mCircleMapSpec.getAreaid());

                }
            });
        } else {
            rlAr.setVisibility(GONE);
        }
        rlPublish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the spec's publish action through the page transfer manager, then logs the
                // click.
                PageTransferManager.jump(getContext(), mCircleMapSpec.getPublishAction());
                ActionLogUtils.writeActionLogNC(mContext,"circle", "mappubenterclick", mCircleMapSpec.getAreaid());
            }
        });
        rlRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is refused while the map is out of the area: a toast built from the
                // title shows and the cards are hidden.
                if (isOutOfRange()) {
                    LOGGER.d("RNCircleMapView" ,"超出圈子了！！不请求数据，关闭card，弹出Toast");
                    String areaname = mCircleMapSpec.getTitle().replace("圈子", "");
                    ToastUtils.showToast(mContext, "超出" + areaname + "商圈啦~");

                    if (mCardRV != null) {
                        mCardRV.setVisibility(View.GONE);
                    }
                } else if (mFreshCount < 10) {
                    ActionLogUtils.writeActionLogNC(mContext,"circle", "mapchangeclick", mCircleMapSpec.getAreaid(), String.valueOf(mFreshCount));
                    mIsFilterData = false;
                    mFreshCount++;
                    dealPoints();
                } else {
                    LOGGER.d("ywj", "mFreshCount=" + mFreshCount);
                    ToastUtils.showToast(mContext, "没有更多的人啦~换个地方试试");
                }
            }
        });
    }

    /**
     * Hides the map's built-in scale and zoom controls and wraps the map for positioning, marker
     * clicks and location.
     */
    private void initBaiduMap() {
        BaiduMap bDMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMapWrapper = new BaiduMapWrapper(getContext(), bDMap);
        mBaiduMapWrapper.setMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //关联卡片显示
                MarkerViewHolder markerViewHolder = points.get(marker);
                // points maps each added marker back to its holder. The card index is found by
                // user id in mOriginalData, defaulting to 0 when no id matches, then offset by the
                // list size before scrollCard adds its own offset.
                if (markerViewHolder.mBean != null) {
                    ActionLogUtils.writeActionLogNC(mContext,"circle", "mappicclick", mCircleMapSpec.getAreaid(), String.valueOf(markerViewHolder.mBean.getType()));
                    String userIdClicked = markerViewHolder.mBean.getUserId();
                    int position = 0;
                    for (int i = 0; i < mOriginalData.size(); i++) {
                        if (mOriginalData.get(i).getUserId().equals(userIdClicked)) {
                            position = i;
                            break;
                        }
                    }
                    // Example: 5 users with the third clicked: index 2 plus 5 gives 7, scrollCard
                    // adds 500, and the list scrolls to 507.
                    scrollCard(position + mOriginalData.size());
                }

                return false;
            }
        });
        // Continuous location updates, filtered by FreshLocationFilter, move the user's location
        // point; kept in the composite so onDestroy cancels them.
        mCompositeSubscription.add(
                mBaiduMapWrapper.requestPositionContinue(new FreshLocationFilter())
                        .subscribe(new Subscriber<Position>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Position result) {
                                LOGGER.d("update location : "
                                        + result.getLon() + ":" + result.getLan());
                                mBaiduMapWrapper.updateLocationPointInMap(result, false);
                            }
                        })
        );
    }

    /**
     * Shows a toast unless the text is null or empty.
     */
    private void dealToast(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ToastUtils.showToast(mContext, str);
    }

    /**
     * Checks the map center against the area bounds. The point at half the map view's width and
     * height is projected to a LatLng, stored as northeast. It is out of range when within 0.0028
     * degrees of, or beyond, the max or min latitude or longitude, or when zoom is below 14.5.
     */
    private boolean isOutOfRange() {
        Point windowSize = new Point();
        windowSize.x = (mMapView.getRight() - mMapView.getLeft()) / 2;
        windowSize.y = (mMapView.getBottom() - mMapView.getTop()) / 2;
        LatLng northeast = mBaiduMapWrapper.getBaiduMap().getProjection().fromScreenLocation(windowSize);
        //标记是否超出商圈
        boolean isOutOfDistance = false;
        // Example: maxLat 31.250 with a center latitude of 31.248 gives -0.002, above -0.0028, so
        // the center is too near the edge. Double.parseDouble throws on empty or non-numeric
        // bounds.
        double distanceLat = northeast.latitude - Double.parseDouble(mCircleMapSpec.getMaxLat());
        double distanceLon = northeast.longitude - Double.parseDouble(mCircleMapSpec.getMaxLon());
        // 地图可见区域需要在所属商圈范围内
        if (distanceLat > -0.0028 || distanceLon > -0.0028) {
            isOutOfDistance = true;
            LOGGER.d("RNCircleMapView" , "northeast.latitude超出圈子" + distanceLat + "距离");
            LOGGER.d("RNCircleMapView" , "northeast.longitude超出圈子" + distanceLon + "距离");
        }
        // Same margin toward the minimum bounds: min minus center must stay at or below -0.0028
        // for both latitude and longitude.
        distanceLat = Double.parseDouble(mCircleMapSpec.getMinLat()) - northeast.latitude;
        distanceLon = Double.parseDouble(mCircleMapSpec.getMinLon()) - northeast.longitude;
        if (distanceLat > -0.0028 || distanceLon > -0.0028) {
            isOutOfDistance = true;
            LOGGER.d("RNCircleMapView" ,"northeast.latitude超出圈子" + distanceLat + "距离");
            LOGGER.d("RNCircleMapView", "northeast.longitude超出圈子" + distanceLon + "距离");
        }
        // A zoom below 14.5 also counts as out of range, wherever the center is.
        if(mBaiduMapWrapper!=null&&mBaiduMapWrapper.getBaiduMap()!=null&&mBaiduMapWrapper.getBaiduMap().getMapStatus()!=null&&mBaiduMapWrapper.getBaiduMap().getMapStatus().zoom<14.5){
            isOutOfDistance=true;
        }
        return isOutOfDistance;
    }

    /**
     * Queries users inside the visible map area above the cards. mIsDataLoaded is set first so the
     * updateInfo fallback won't run a duplicate query.
     */
    private void dealPoints() {
        mIsDataLoaded = true;
        ActionLogUtils.writeActionLogNC(mContext,"circle", "mapreload", mCircleMapSpec.getAreaid());
        // The top-right point is the map's width at the map view's top offset; the bottom-left
        // point is x 0 at the card list's top, measured from the map's top. Example: map top 0 and
        // cards top 1500 limit the query to the band above the cards.
        Point windowSize = new Point();
        windowSize.x = mMapView.getRight() - mMapView.getLeft();
        windowSize.y = mMapView.getTop();
        // Bail out while the map, its status or its projection isn't ready.
        if (mBaiduMapWrapper == null || mBaiduMapWrapper.getBaiduMap() == null || mBaiduMapWrapper.getBaiduMap().getMapStatus() == null || mBaiduMapWrapper.getBaiduMap().getProjection() == null) {
            return;
        }
        LatLng northeast = mBaiduMapWrapper.getBaiduMap().getProjection().fromScreenLocation(windowSize);
        Point windowSize2 = new Point();
        windowSize2.x = 0;
        windowSize2.y = mCardRV.getTop() - mMapView.getTop();
        LatLng southwest = mBaiduMapWrapper.getBaiduMap().getProjection().fromScreenLocation(windowSize2);
        float zoom = mBaiduMapWrapper.getBaiduMap().getMapStatus().zoom;
        // Also bail out until the spec and its latitude bounds are present, since isOutOfRange
        // below parses them.
        if (northeast == null || southwest == null || mCircleMapSpec == null ||
                TextUtils.isEmpty(mCircleMapSpec.getMaxLat()) || TextUtils.isEmpty(mCircleMapSpec.getMinLat())) {
            return;
        }
        // Out of range: clear markers and hide cards instead of querying.
        if (isOutOfRange()) {
            LOGGER.d("RNCircleMapView" ,"超出圈子了！！不请求数据，关闭card，弹出Toast");
            String areaname = mCircleMapSpec.getTitle().replace("圈子", "");
            ToastUtils.showToast(mContext, "超出" + areaname + "商圈啦~");

            if (mCardRV != null) {
                mCardRV.setVisibility(View.GONE);
            }
            mBaiduMapWrapper.getBaiduMap().clear();
            return;
        }
        // The subject and its subscriber are created once and reused. throttleLast keeps only the
        // newest result in each 2-second window, so quick refreshes render just the last response,
        // and rendering can lag a response by up to 2 s.
        if (mUserListRequestSubject == null) {
            mUserListRequestSubject = PublishSubject.create();
            // 节流，只处理最近一次返回的结果
            mCompositeSubscription.add(
                    mUserListRequestSubject
                            .throttleLast(2000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<CircleMapBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(CircleMapBean bean) {
                                    // While this flag is true, card attach events are ignored.
                                    // Rebuilding the adapter would otherwise highlight markers for
                                    // cards that are only passing through. The flag is cleared in
                                    // onCompleted below, or when there is nothing to draw.
                                    mRenderingMark = true;
                                    mBean = bean;
                                    // A null result has nothing to draw: show the cards and end
                                    // rendering.
                                    if (mBean == null) {
                                        mCardRV.setVisibility(VISIBLE);
                                        mRenderingMark = false;
                                        return;
                                    }
                                    // Markers are built first, then avatars are fetched and drawn
                                    // for those holders; an empty list from dealMarkers yields no
                                    // further work.
                                    dealMarkers(bean)
                                            .concatMap(new Func1<List<MarkerViewHolder>, Observable<Boolean>>() {
                                                @Override
                                                public Observable<Boolean> call(List<MarkerViewHolder> holders) {
                                                    if (holders != null) {
                                                        return dealAvatars(holders);
                                                    } else {
                                                        return Observable.just(false);
                                                    }
                                                }
                                            })
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<Boolean>() {
                                                @Override
                                                public void onCompleted() {
                                                    // Once every avatar marker is placed, pick the
                                                    // starting card directly, since attach events were
                                                    // skipped during rendering. One user uses position
                                                    // 0; otherwise scrollCard(0) lands on size times
                                                    // 100, 400 for 4 users, and that same position is
                                                    // selected.
                                                    mCardAdapter.packupContent();
                                                    mRenderingMark = false;
                                                    if (mOriginalData.size() == 1) {
                                                        turnMarkerToSelected(0);
                                                    } else {
                                                        scrollCard(0);
                                                        turnMarkerToSelected(mOriginalData.size() * OFFSET_SCROLL_POSITION);
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    LOGGER.d("MapFragment" , "getPointsERROR   " + e);
                                                    // Rendering errors hide the cards; an
                                                    // IllegalStateException ends there quietly, other
                                                    // errors show a toast.
                                                    mCardRV.setVisibility(GONE);
                                                    if (e instanceof IllegalStateException) {
                                                        return;
                                                    } else {
                                                        if (mFreshCount == 1) {
                                                            ToastUtils.showToast(mContext, "服务器异常，请稍后再试");
                                                        } else {
                                                            ToastUtils.showToast(mContext, "服务器异常，请稍后再试");
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onNext(Boolean aBoolean) {
                                                }
                                            });

                                }
                            })
            );
        }
        // Sends area id, zoom, both corner coordinates, the page and the pending filter.
        CircleNet.getInstance().getCircleMapData(mCircleMapSpec.getAreaid(), zoom, northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude, mFreshCount, mFilterType)
                .subscribeOn(Schedulers.io())// 指定 subscribe() 发生在 IO 线程,这里是网络请求，必须放在子线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Subscriber<CircleMapDataRequest>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(mContext, "服务器异常，请稍后再试");
                    }

                    @Override
                    public void onNext(CircleMapDataRequest request) {
                        // A code other than 1 shows the server message, if any, and leaves map and
                        // filter state unchanged.
                        if (request.getCode() != 1) {
                            if (!TextUtils.isEmpty(request.getMsg())) {
                                ToastUtils.showToast(mContext, request.getMsg());
                            }
                            return;
                        }
                        // An empty result after a filter tap rolls the pending filter back to the
                        // committed one; updateSelectState isn't called, so the previous tab stays
                        // highlighted and the current markers stay.
                        if (mIsFilterData && (request.getResult() == null || request.getResult().getList() == null || request.getResult().getList().isEmpty())) {
                            mFilterType = mPreFilterType;
                            ToastUtils.showToast(mContext, "切换后没有人呦~换个地方试试");
                            return;
                        }
                        // Otherwise commit the filter, sync the tabs and hand the result to the
                        // throttled subject.
                        mPreFilterType = mFilterType;
                        updateSelectState();
                        mUserListRequestSubject.onNext(request.getResult());
                    }
                });

    }


    /**
     * Marks exactly one tab as selected to match mFilterType; an unknown value leaves the tabs
     * unchanged.
     */
    private void updateSelectState() {
        if (TYPE_ALL.equals(mFilterType)) {
            mRlCar.setSelected(false);
            mRlFriend.setSelected(false);
            mRlWork.setSelected(false);
            mRlAll.setSelected(true);
        } else if (TYPE_CAR.equals(mFilterType)) {
            mRlCar.setSelected(true);
            mRlFriend.setSelected(false);
            mRlWork.setSelected(false);
            mRlAll.setSelected(false);
        } else if (TYPE_WORK.equals(mFilterType)) {
            mRlCar.setSelected(false);
            mRlFriend.setSelected(false);
            mRlWork.setSelected(true);
            mRlAll.setSelected(false);
        } else if (TYPE_FRIEND.equals(mFilterType)) {
            mRlCar.setSelected(false);
            mRlFriend.setSelected(true);
            mRlWork.setSelected(false);
            mRlAll.setSelected(false);
        }
    }

    /**
     * Collapses card content, logs the card show, then swaps the user's marker to a snapshot of
     * the holder's selected view and raises it. A user without a holder or marker gets only the
     * log.
     */
    private void turnMarkerToSelected(int position) {
        LOGGER.d("turnMarkerToSelected:" + position);
        mCardAdapter.packupContent();
        CircleMapBean.ListBean item = mCardAdapter.getItemByPostion(position);
        mapCardShowLog(item);
        if (item == null)
            return;
        String userId = item.getUserId();
        MarkerViewHolder holder = mUserMarkerHolder.get(userId);
        if (holder != null) {
            View view = holder.getClickMarkerView();
            Marker marker = mUserMarker.get(userId);
            if (marker != null) {
                // fromView snapshots the view as it is now, so later changes to the holder's views
                // don't reach this marker.
                marker.setIcon(BitmapDescriptorFactory.fromView(view));
                marker.setToTop();
                mCurrentSelectedMarker = marker;
            }

        }
    }

    /**
     * Restores the icon saved in cacheMarker for the user at this position, then raises the
     * selected marker again so it stays above the one just restored.
     */
    private void turnMarkerToNormal(int position) {
        LOGGER.d("turnMarkerToNormal:" + position);
        CircleMapBean.ListBean item = mCardAdapter.getItemByPostion(position);
        if (item == null)
            return;
        String userId = item.getUserId();
        MarkerViewHolder holder = mUserMarkerHolder.get(userId);
        if (holder != null) {

            Marker marker = mUserMarker.get(userId);
            if (marker != null) {
                BitmapDescriptor bitmapDescriptor = holder.getNormalBitmapDescrptor();
                if (bitmapDescriptor != null) {
                    marker.setIcon(bitmapDescriptor);
                    if(mCurrentSelectedMarker!=null){
                        mCurrentSelectedMarker.setToTop();
                    }
                }
            }
        }
    }

    /**
     * Builds card data and marker holders on the main thread. A null or empty list emits an empty
     * list without completing, so the downstream onCompleted that picks a starting card isn't
     * reached; mRenderingMark is cleared in this method instead.
     */
    private Observable<List<MarkerViewHolder>> dealMarkers(final CircleMapBean bean) {
        return Observable.create(new Observable.OnSubscribe<List<MarkerViewHolder>>() {
            @Override
            public void call(Subscriber<? super List<MarkerViewHolder>> subscriber) {
                if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
                    // First page empty: clear the map, hide and empty the cards, and show a
                    // nothing-here toast.
                    if (mFreshCount == 1) {
                        mBaiduMapWrapper.getBaiduMap().clear();
                        mCardRV.setVisibility(GONE);
                        if (mCardAdapter != null) {
                            mCardAdapter.clearData();
                            mCardAdapter.notifyDataSetChanged();
                        }
                        ToastUtils.showToast(mContext, "这里没有人哟~换个地方（缩小）试试");
                        mIsLastHasUser = false;
                        subscriber.onNext(Collections.<MarkerViewHolder>emptyList());
                    } else {
                        // Later page empty: keep the previous markers and cards if the last load
                        // had users, otherwise clear the map.
                        if (mIsLastHasUser) {
                            mCardRV.setVisibility(VISIBLE);
                            mIsLastHasUser=true;
                        } else {
                            mIsLastHasUser = false;
                            mBaiduMapWrapper.getBaiduMap().clear();
                        }
                        ToastUtils.showToast(mContext, "没有更多的人啦~换个地方试试”");
                        subscriber.onNext(Collections.<MarkerViewHolder>emptyList());
                    }
                    mRenderingMark = false;
                    return;
                }
                if (bean.getList().isEmpty()) {
                    return;
                }
                // Non-empty: clear old markers, show the cards, create the adapter once or flush
                // new data into it, and re-arm the all-seen tag.
                mIsLastHasUser = true;
                mBaiduMapWrapper.getBaiduMap().clear();
                mCardRV.setVisibility(View.VISIBLE);
                mPreviousMarker = null;
                if (mCardAdapter == null) {
                    mCardAdapter = new MapUserDetialCardAdapter(bean.getList());
                    mCardAdapter.setRelationshipHandler(RNCircleMapView.this);
                    mCardRV.setAdapter(mCardAdapter);
                } else {
                    mCardAdapter.flushData(bean.getList());
                    mCardAdapter.notifyDataSetChanged();
                }
                postInvalidate();
                mCardRV.setTag(false);
                // mOriginalData now mirrors the adapter list; scrollCard and marker clicks rely on
                // its size and order.
                mOriginalData.clear();
                mOriginalData.addAll(bean.getList());
                List<MarkerViewHolder> dealAvatars = new ArrayList<>();
                // 0: 创建marker 缓存
                for (CircleMapBean.ListBean listBean : bean.getList()) {
                    // Each user gets a freshly inflated marker view tagged with its holder; text
                    // is styled now so drawMarker's snapshot includes it. Holders are stored by
                    // user id, replacing any earlier holder for that id.
                    View markerView = mInflater.inflate(R.layout.circlr_map_marker_layout, null);
                    MarkerViewHolder marker = RNCircleMapView.this.new MarkerViewHolder(markerView, listBean);
                    markerView.setTag(marker);
                    marker.dealText();
                    dealAvatars.add(marker);
                    listBean.setAreaId(mCircleMapSpec.getAreaid());
                    mUserMarkerHolder.put(listBean.getUserId(), marker);
                }
                subscriber.onNext(dealAvatars);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches each holder's avatar concurrently through flatMap, zips it with the holder, then
     * draws and adds the marker, emitting true per holder. Markers are added in the order avatars
     * finish, not list order, and the stream completes after the last one.
     */
    private Observable<Boolean> dealAvatars(final List<MarkerViewHolder> holders) {
        if (holders == null) {
            return Observable.just(false);
        }
        return Observable.from(holders)
                .flatMap(new Func1<MarkerViewHolder, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final MarkerViewHolder holder) {
                        return Observable.zip(requestAvatar(holder.mBean), Observable.just(holder), new Func2<Bitmap, MarkerViewHolder, Boolean>() {
                            @Override
                            public Boolean call(Bitmap bitmap, MarkerViewHolder markerViewHolder) {
                                // 加载图片到view 并且绘制在marker上
                                OverlayOptions overlayOptions = markerViewHolder.drawMarker(bitmap);
                                // 加载到地图上
                                markerViewHolder.cacheMarker(overlayOptions);
                                return true;
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits one bitmap and completes. With no face URL, or when the fetch fails, it emits the
     * default avatar that CircleUtil picks by sex and user id.
     */
    private Observable<Bitmap> requestAvatar(final CircleMapBean.ListBean bean) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                if (TextUtils.isEmpty(bean.getFace())) {
                    subscriber.onNext(
                            BitmapFactory.decodeResource(
                                    getResources(),
                                    CircleUtil.getAvatar(mContext, bean.getSex(), bean.getUserId())
                            )
                    );
                    subscriber.onCompleted();
                    return;
                }
                // Query parameters ask the image server for a 60 by 60 image.
                String url = bean.getFace() + "?w=60&h=60"; // 限定返回图片的尺寸
                final ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse
                                (url))
                                .build();
                DataSource<CloseableReference<CloseableImage>> dataSource = FrescoWubaCore.getImagePipeline().fetchDecodedImage(request, mContext);
                // CallerThreadExecutor runs the callbacks on whichever thread delivers the result;
                // the observeOn below moves emission to the main thread.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                        LOGGER.d("图片加载完成，onNewResultImpl ");
                        // The bitmap given to onNewResultImpl is only valid during this callback,
                        // so a copy is emitted, using ARGB_8888 when its config is unknown; a null
                        // bitmap is passed on, and drawMarker then uses the default avatar.
                        subscriber.onNext(bitmap == null ? null : bitmap.copy(
                                bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
                        subscriber.onCompleted();
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (dataSource != null) {
                            dataSource.close();
                        }
                        subscriber.onNext(
                                BitmapFactory.decodeResource(
                                        getResources(),
                                        CircleUtil.getAvatar(mContext, bean.getSex(), bean.getUserId())
                                )
                        );
                        subscriber.onCompleted();
                        LOGGER.d("图片下载失败 ");
                    }
                }, CallerThreadExecutor.getInstance());
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Example with 3 users: position 0 becomes 300 and position 2 becomes 302; with 1 user the
     * position is used as given.
     */
    private void scrollCard(int position) {
        // 列表不止一项时加上偏移量
        if (mOriginalData.size() != 1) {
            position += mOriginalData.size() * OFFSET_SCROLL_POSITION;
        }
        mCardRV.scrollToPosition(position);
    }


    /**
     * Holds the two marker views for one user: the normal view whose snapshot becomes the marker
     * icon, and a separately inflated selected view. It also keeps the normal icon so it can be
     * restored.
     */
    private class MarkerViewHolder {

        public CustomTextView text;
        public BorderCircleImageView image;
        public View rootView;
        public CircleMapBean.ListBean mBean;
        public BorderCircleImageView clickImage;
        public CustomTextView clickText;
        public View clickView;
        public BitmapDescriptor normalBitmapDescrptor;
        /**
         * Accent color for normal markers' text, stroke and avatar border.
         */
        private int color_2 = getResources().getColor(R.color.circle_map_publish);

        /**
         * A null root view leaves the views and the bean null.
         */
        private MarkerViewHolder(View rootView, CircleMapBean.ListBean bean) {
            if (rootView == null) {
                return;
            }
            this.rootView = rootView;
            mBean = bean;
            text = (CustomTextView) this.rootView.findViewById(R.id.text);
            image = (BorderCircleImageView) this.rootView.findViewById(R.id.image);
            clickView = LayoutInflater.from(mContext).inflate(R.layout.circle_map_marker_click, null);
            clickText = (CustomTextView) clickView.findViewById(R.id.text);
            clickImage = (BorderCircleImageView) clickView.findViewById(R.id.image);
        }

        /**
         * Normal text style: accent text and stroke on a white fill; type 1 inverts it to white
         * text on an accent fill.
         */
        private void dealText() {
            if (text == null || mBean == null) {
                return;
            }
            LOGGER.d("处理文字，dealText  " + mBean.getTitle());
            int type = mBean.getType();
            text.setText(mBean.getTitle());
            text.setHasStroke(true);
            text.setTextColor(color_2);
            text.setStrokeColor(color_2);
            text.setSolidColor(getResources().getColor(R.color.circle_map_white));
            if (1 == type) {
                text.setTextColor(getResources().getColor(R.color.circle_map_white));
                text.setSolidColor(color_2);
            }
        }

        /**
         * Adds the marker to the map, then records it in points for click lookup and in
         * mUserMarker by user id; its current icon becomes the normal icon that turnMarkerToNormal
         * restores.
         */
        private void cacheMarker(OverlayOptions overlayOptions) {
            LOGGER.d("cacheMarker");
            // 1: baiduMap加载
            Marker marker = (Marker) mBaiduMapWrapper.getBaiduMap().addOverlay(overlayOptions);
            // 2: 维护holder和marker 关系
            if (marker != null) {
                points.put(marker, this);
                mUserMarker.put(mBean.getUserId(), marker);
            }
            normalBitmapDescrptor = marker.getIcon();
        }

        /**
         * Sets the avatar, or the default avatar for a null bitmap, then snapshots the whole
         * marker layout, the image's parent, into an icon placed at the user's position. Returns
         * null when there is no bean.
         */
        public OverlayOptions drawMarker(Bitmap bitmap) {
            LOGGER.d("drawMarker");
            if (mBean == null) {
                return null;
            }
            if (bitmap == null) {
                image.setImageResource(
                        CircleUtil.getAvatar(mContext, mBean.getSex(), mBean.getUserId())
                );
            } else {
                image.setImageBitmap(bitmap);
            }
            image.setBorderColor(color_2);
            LatLng geoPoint = new LatLng(mBean.getLat(), mBean.getLon());
            // 将view转换为marker图标
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView((View) image.getParent());
            OverlayOptions options = new MarkerOptions()
                    .position(geoPoint)
                    .icon(bitmapDescriptor);
            return options;
        }

        /**
         * Copies the normal view's text and avatar into the selected view using the selected
         * color, with the same type 1 inversion as dealText, and returns that view for
         * snapshotting.
         */
        public View getClickMarkerView() {
            LOGGER.d("getClickMarkerView");
            int selectedColor = getResources().getColor(R.color.circle_map_select);
            if (clickText != null && text != null) {
                clickText.setText(text.getText());
                clickText.setHasStroke(true);
                clickText.setTextColor(selectedColor);
                clickText.setStrokeColor(selectedColor);
                clickText.setSolidColor(getResources().getColor(R.color.circle_map_white));
                if (mBean != null && 1 == (mBean.getType())) {
                    clickText.setTextColor(getResources().getColor(R.color.circle_map_white));
                    clickText.setSolidColor(selectedColor);
                }
            }
            if (clickImage != null && image != null) {
                clickImage.setImageDrawable(image.getDrawable());
                clickImage.setBorderColor(selectedColor);
            }
            return clickView;
        }

        public BitmapDescriptor getNormalBitmapDescrptor() {
            return normalBitmapDescrptor;
        }

        public void setNormalBitmapDescrptor(BitmapDescriptor normalBitmapDescrptor) {
            this.normalBitmapDescrptor = normalBitmapDescrptor;
        }
    }

    /**
     * Returns false, so initTitle keeps the AR entry hidden.
     */
    private boolean isSupportAR() {
        return false;
    }

    /**
     * Tapping the tab of the committed filter does nothing. Other tabs log, set the pending filter
     * and reload page 1 with the filter flag set; the response then decides whether the filter
     * sticks.
     */
    View.OnClickListener filterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_all) {
                if (TYPE_ALL.equals(mPreFilterType)) {
                    return;
                }
                ActionLogUtils.writeActionLogNC(mContext,"circle", "mapchoiceall", mCircleMapSpec.getAreaid());
                mFilterType = TYPE_ALL;
            } else if (v.getId() == R.id.rl_friend) {
                if (TYPE_FRIEND.equals(mPreFilterType)) {
                    return;
                }
                ActionLogUtils.writeActionLogNC(mContext,"circle", "mapchoicehouse", mCircleMapSpec.getAreaid());
                mFilterType = TYPE_FRIEND;
            } else if (v.getId() == R.id.rl_work) {
                if (TYPE_WORK.equals(mPreFilterType)) {
                    return;
                }
                ActionLogUtils.writeActionLogNC(mContext,"circle", "mapchoicejob", mCircleMapSpec.getAreaid());
                mFilterType = TYPE_WORK;
            } else if (v.getId() == R.id.rl_car) {
                if (TYPE_CAR.equals(mPreFilterType)) {
                    return;
                }
                ActionLogUtils.writeActionLogNC(mContext,"circle", "mapchoicecar", mCircleMapSpec.getAreaid());
                mFilterType = TYPE_CAR;
            }
            mIsFilterData = true;
            mFreshCount = 1;
            dealPoints();
        }
    };

}
