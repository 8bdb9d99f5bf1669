/*
 * Shows a paged two-column grid of videos, fetched from a URL carried as JSON in the fragment
 * arguments, inside a host activity that supplies the tab bar. onAttach parses the arguments, and
 * onCreateView builds the title, error overlay and grid, ending with the first refresh. onRefresh
 * resets pageIndex to 0 and onLoadMore increments it, both calling requestDate. Page 0 replaces
 * the list and also stores the server time sent with every later request and may enable a floating
 * record button, while other pages append. A scroll listener, attached after each successful
 * request, hides that button as the list moves down and shows it again after a 200 ms delay as it
 * moves up.
 */
package com.dortefen.car.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.car.adapter.CarVideoListAdapter;
import com.dortefen.car.model.DCarVideoListFragmentBean;
import com.dortefen.car.model.DVideoInfoBean;
import com.dortefen.car.model.DVideoInfoItemBean;
import com.dortefen.car.model.DVideoListBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.TitleUtils;
import com.dortefen.car.view.CarVideoGridDecoration;
import com.dortefen.car.view.xrecyclerview.XRecyclerView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.fragment.MessageFragment;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.tab.TabHolder;
import com.dortefen.tradeline.title.TitleHandler;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.utils.ActivityUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the list's loading listener in initRecyclerView, so pull-to-refresh and load-more
 * arrive as onRefresh and onLoadMore.
 */
public class CarVideoListFragment extends MessageFragment implements XRecyclerView.LoadingListener {
    private CarCategoryFragmentActivity mActivity;
    private PageUtils mPageUtils;
    private View mTitleView;
    private TitleUtils mTitleUtils;
    private TabHolder mTabHolder;
    /**
     * Stays null when the FRAGMENT_DATA argument is empty, and requestDate then sends nothing.
     */
    private DCarVideoListFragmentBean dCarVideoListFragmentBean;
    private XRecyclerView xRecyclerView;
    private CarVideoListAdapter carVideoListAdapter;
    /**
     * 0 means the first page. onRefresh resets it, onLoadMore increments it, and a failed
     * load-more decrements it again so that a retry asks for the same page.
     */
    private int pageIndex;
    /**
     * Null until the first page succeeds, then taken from the response's current value and passed
     * with every later request.
     */
    private String lastRefreshTime;
    private View netErrorLayout;
    private View recordBtn;
    /**
     * Set true only when a first-page response reports recording is allowed; nothing shown here
     * sets it back. Show and hide both return early while it is false.
     */
    private boolean mRecordEnable = false;
    /**
     * First visible position from the previous scroll event, compared against the new one in
     * dispatchScroll.
     */
    public int mLastItemPos;
    /**
     * Becomes true as soon as a show is scheduled, before the delayed runnable actually makes the
     * button visible.
     */
    public boolean mIsBtnShow;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a CarCategoryFragmentActivity host provides mActivity and the tab holder; with any
        // other host both stay null.
        if (context instanceof CarCategoryFragmentActivity) {
            mActivity = (CarCategoryFragmentActivity) context;
            mTabHolder = mActivity.getTabHolder();
        }
        if (mActivity.isFinishing()) {
            return;
        }

        if (mTitleUtils != null) {
            mTitleUtils.setTitleShow(false);
        }

        mPageUtils = new PageUtils(getActivity());
        // Arguments must be set before attach. An empty string leaves dCarVideoListFragmentBean
        // null; otherwise fastjson maps the JSON onto the bean, whose url field is what
        // requestDate calls.
        String FRAGMENT_DATA = getArguments().getString("FRAGMENT_DATA", "");
        if(!StringUtils.isEmpty(FRAGMENT_DATA)){
            dCarVideoListFragmentBean = JSONObject.parseObject(FRAGMENT_DATA,DCarVideoListFragmentBean.class);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing restores the tab bar and title and, when recording is enabled, schedules the
        // record button. Hiding closes the filter and hides both bars.
        if (!hidden) {
            if (mTabHolder != null) {
                mTabHolder.setTabShow(true);
            }
            if (mTitleUtils != null) {
                mTitleUtils.setTitleShow(true);
            }

            if(mRecordEnable){
                handlerPublishBtnShow();
            }
        } else {
            dismissFilter();
            if (mTabHolder != null) {
                mTabHolder.setTabShow(false);
            }
            if (mTitleUtils != null) {
                mTitleUtils.setTitleShow(false);
            }
        }
    }

    /**
     * Receives the title bar's events. Search, publish and bottom configuration are forwarded to
     * the fragment's own overrides, and the other actions do nothing.
     */
    private TitleHandler titleHandler = new TitleHandler() {
        @Override
        public void search() {
            CarVideoListFragment.this.search();
        }

        @Override
        public void addShortCut() {
        }

        @Override
        public void backEvent() {
            // Back does not finish anything: it switches the host to tab 0, logs the event and
            // hides this fragment's tab bar and title.
            if (getActivity() != null) {
                CarVideoListFragment.this.dismissFilter();
                if (CarVideoListFragment.this.getActivity() instanceof CarCategoryFragmentActivity) {
                    ((CarCategoryFragmentActivity) getActivity()).setCurrentTab(0);
                    CarActionLogUtils.writeActionLogWithTid(getActivity(), "list", "carback", "", "", "", null);
                    if (mTabHolder != null) {
                        mTabHolder.setTabShow(false);
                    }
                    if (mTitleUtils != null) {
                        mTitleUtils.setTitleShow(false);
                    }
                }
            }
        }

        @Override
        public void handleMap(boolean isChecked) {
        }

        @Override
        public void showPub() {
            CarVideoListFragment.this.showPub();
        }

        @Override
        public void jumpBroker() {
        }

        @Override
        public void configBottom(ListBottomEnteranceBean bottomEnterance) {
            CarVideoListFragment.this.configBottom(bottomEnterance);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_video_list_layout,container,false);
        // initTitle runs first so recordBtn exists before any response can enable it. The grid is
        // set up last because it starts the first load.
        initTitle(rootView);
        netErrorLayout = rootView.findViewById(R.id.view_video_list_error);
        initErrorLayout(netErrorLayout);
        initRecyclerView(rootView.findViewById(R.id.rv_video_list));
        return rootView;
    }

    private void initErrorLayout(View netErrorLayout) {
        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the list behind it.
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Retries with the current pageIndex. The overlay is only shown after a page-0 failure, so
        // this normally reloads the first page.
        netErrorLayout.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求接口
                requestDate();
            }
        });
    }

    private void requestDate() {
        // With no bean or an empty url, no request is made and the list stays as it is.
        if (dCarVideoListFragmentBean==null || StringUtils.isEmpty(dCarVideoListFragmentBean.url)) {
            return;
        }
        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // so they can update views directly.
        CarHttpApi.getVideoGifList(dCarVideoListFragmentBean.url,pageIndex+"", ActivityUtils.getSetCityId(getContext()),lastRefreshTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DVideoListBean>() {
                    int curIndex;
                    // Message from the first page, shown by refreshComplete when a refresh
                    // finishes.
                    private String addCountTips;
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(netErrorLayout!= null){
                            // The overlay is hidden before each request. INVISIBLE keeps its
                            // layout space.
                            netErrorLayout.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // Removing before adding keeps exactly one copy of the scroll listener,
                        // however many requests complete. A failed request never reaches this
                        // point, so scrolling only drives the button after a success.
                        unsubscribe();
                        XRecyclerView xRecyclerView = CarVideoListFragment.this.xRecyclerView;
                        xRecyclerView.removeOnScrollListener(mScrollListener);
                        xRecyclerView.addOnScrollListener(mScrollListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On page 0 with no items, the full error overlay is shown. On page 0 with
                        // items, refreshError keeps the old list. On a later page, loadMoreError
                        // is called and the index steps back: a failure on page 2 sets pageIndex
                        // to 1, so the next load-more asks for 2 again.
                        if (pageIndex == 0){
                            if (netErrorLayout!=null&&carVideoListAdapter.getDataList().size()==0){//进入错误页面
                                netErrorLayout.setVisibility(View.VISIBLE);
                            }else {//刷新失败
                                xRecyclerView.refreshError();
                            }
                        }else {
                            xRecyclerView.loadMoreError();
                            pageIndex = pageIndex - 1;
                        }
                        unsubscribe();

                    }

                    @Override
                    public void onNext(DVideoListBean dVideoListBean) {
                        DVideoInfoBean infoListMap = dVideoListBean.getInfoListMap();
                        // Only the first page updates the refresh time, the count message and the
                        // record flag.
                        if(pageIndex == 0){
                            lastRefreshTime = infoListMap.getCurrent();
                            addCountTips = infoListMap.getAddMessage();
                            boolean record = infoListMap.isRecord();
                            if(record){
                                ActionLogUtils.writeActionLog(getContext(), "videolist", "filmshow", "", "");
                                mRecordEnable= true;
                                handlerPublishBtnShow();
                                // The action is read when the button is clicked, and the jump
                                // happens only for a non-empty action.
                                recordBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionLogUtils.writeActionLog(getContext(), "videolist", "filmclick", "", "");
                                        String action = infoListMap.getAction();
                                        if(!StringUtils.isEmpty(action)){
                                            PageTransferManager.jump(getContext(), Uri.parse(action));
                                        }
                                    }
                                });

                            }
                        }
                        curIndex = infoListMap.getCurIndex();
                        List<DVideoInfoItemBean> itemBeans = infoListMap.getInfoList();
                        // An empty page ends the refresh spinner when on page 0 and marks the list
                        // as having no more pages. The adapter is untouched, so a refresh that
                        // returns nothing keeps the old items.
                        if(itemBeans.size()==0){//无数据
                            if (pageIndex==0) {
                                xRecyclerView.refreshComplete();
                            }
                            xRecyclerView.setNoMore(true);
                            return;
                        }
                        // Page 0 replaces the adapter's items; any later page appends to them.
                        if(pageIndex==0){
                            //刷新列表
                            carVideoListAdapter.setDataList(itemBeans);
                            xRecyclerView.refreshComplete(addCountTips);
                        }else {
                            carVideoListAdapter.addAllList(itemBeans);
                            xRecyclerView.loadMoreComplete();
                        }

                    }
                });
    }

    private void initRecyclerView(XRecyclerView mRecyclerView) {
        xRecyclerView = mRecyclerView;
        // Two columns, with the gap between cells taken from the car_publish_decoration_space
        // dimension.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        CarVideoGridDecoration itemDecoration = new CarVideoGridDecoration(getResources().getDimensionPixelSize(R.dimen.car_publish_decoration_space));
        mRecyclerView.addItemDecoration(itemDecoration);
        // The adapter field outlives the view, so when the view is recreated the existing adapter
        // and its items are reattached instead of being rebuilt.
        if (carVideoListAdapter == null) {
            carVideoListAdapter = new CarVideoListAdapter();
        }
        mRecyclerView.setAdapter(carVideoListAdapter);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.requestFocus();

        // Starts the first load when the view is created; the list reports refresh through
        // onRefresh.
        mRecyclerView.refresh();
    }

    /**
     * configBottom, dismissFilter, search and showPub are required by the parent class and do
     * nothing here, so the title handler's calls to them have no effect.
     */
    @Override
    public void configBottom(ListBottomEnteranceBean bean) {

    }

    @Override
    public void dismissFilter(){

    }
    /**
     * 搜索
     */
    @Override
    public void search() {

    }
    /**
     * 发布
     */
    @Override
    public void showPub() {

    }



    /**
     * Passes the first visible position to the title, the tab holder and the button logic. The
     * cast relies on the GridLayoutManager set in initRecyclerView.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            if(mTitleUtils != null){
                mTitleUtils.onScroll(firstVisibleItemPosition, 0);
            }
            if(mTabHolder != null){
                mTabHolder.onScroll(firstVisibleItemPosition);
            }
            // 处理发布按钮显示
            dispatchScroll(firstVisibleItemPosition);
        }
    };

    /**
     * With a last position of 4, a new position of 6 hides a shown button, 3 shows a hidden one,
     * and 4 changes nothing. The new position is stored in every case.
     */
    private void dispatchScroll(int itemPos){
        if(itemPos > mLastItemPos){
            if(mIsBtnShow){
                handlerPublishBtnHide();
            }
        } else if(itemPos < mLastItemPos){
            if(!mIsBtnShow){
                handlerPublishBtnShow();
            }
        }

        mLastItemPos = itemPos;
    }

    private void handlerPublishBtnHide() {
        if(!mRecordEnable){
            return;
        }
        if(recordBtn != null){
            // Removing the pending show runnable stops a show scheduled just before from making
            // the button visible again after this hide.
            recordBtn.removeCallbacks(mRunnable);
            recordBtn.setVisibility(View.INVISIBLE);
            mIsBtnShow = false;
        }
    }

    private void handlerPublishBtnShow(){
        if(!mRecordEnable){
            return;
        }
        if(recordBtn != null){
            // The flag is set at once, so further upward scrolls within the 200 ms do not post the
            // runnable again through dispatchScroll.
            recordBtn.postDelayed(mRunnable, 200);
            mIsBtnShow = true;
        }
    }


    /**
     * Makes the record button visible when the delay posted by handlerPublishBtnShow has passed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(recordBtn != null){
                recordBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initTitle(View rootView) {
        // Takes the title bar, the record button and the filter panel from the layout, and hands
        // the title and filter to TitleUtils, which reports back through titleHandler.
        mTitleView = rootView.findViewById(R.id.infolist_public_title);
        mTitleView.setBackgroundResource(R.drawable.car_video_list_top_bar_bg);
        recordBtn  = rootView.findViewById(R.id.iv_record);
        ImageButton backBt =  (ImageButton)mTitleView.findViewById(R.id.title_left_btn);
        backBt.setImageResource(R.drawable.car_list_back_white);

        View filterView = rootView.findViewById(R.id.filter_layout);
        mTitleUtils = new TitleUtils(mTitleView,filterView);

        mTitleUtils.addTitleHandler(titleHandler);

        mTitleView.setVisibility(View.VISIBLE);
        mTitleUtils.setTitleShow(true);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the response replace the list and refresh the stored time.
        pageIndex = 0;
        requestDate();
    }

    @Override
    public void onLoadMore() {
        // Steps to the next page before requesting; onError steps back if that page fails.
        pageIndex++;
        requestDate();
    }
}
