/*
 * Shows an overseas home page made of a header, chosen from four layouts, and a list whose rows
 * come from a set of controllers. onCreateView builds the view once, reuses it, subscribes to
 * home-data events from AbroadDataManager and writes a show log. Each event that carries data and
 * no error is stored, then drives showHeaderData to pick and fill a header, and allRefreshHome to
 * rebuild the list from each controller's rows. Lifecycle callbacks pass start, stop, pause,
 * resume and destroy on to the current controllers. Header taps open city choice, search or
 * publish, or request new home data from the jump URL.
 */
package com.dortefen.international;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.city.CityHotActivity;
import com.dortefen.activity.home.HomeController;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.HomeBaseFragment;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.international.bean.AbroadHeaderBean;
import com.dortefen.international.ctrl.AbroadBaseCtrl;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.HackedListView;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class AbroadHomeFragment extends HomeBaseFragment implements View.OnClickListener{

    /**
     * Set in onAttach only when still null. Used for action logs and page jumps, and cast to
     * HomeActivity when opening city choice.
     */
    private Context mContext;

    /**
     * 主页布局1：城市+搜索+发布
     */
    private LinearLayout mAbroadHeadLayout1;
    /**
     * 主页布局2：城市+搜索+驿站+发布
     */
    private LinearLayout mAbroadHeadLayout2;
    /**
     * 主页布局3：城市
     */
    private LinearLayout mAbroadHeadLayout3;
    /**
     * 主页布局4：城市+驿站
     */
    private RelativeLayout mAbroadHeadLayout4;

    private TextView mCityText1;
    private TextView mCityText2;
    private TextView mCityText3;
    private TextView mCityText4;

    /**
     * 发布按钮1：搜索+发布
     */
    private TextView mAbroadPublishBtn1;
    /**
     * 发布按钮2：搜索+驿站+发布
     */
    private TextView mAbroadPublishBtn2;

    private LinearLayout mAbroadSearchLayout1;
    private LinearLayout mAbroadSearchLayout2;

    private TextView mAbroadSearchTv1;
    private TextView mAbroadSearchTv2;
    private TextView mAbroadStationTv2;
    private TextView mAbroadStationTv4;

    /**
     * Home ListView
     */
    private ListView mHomeListView;
    /**
     * Home ListView Adapter
     */
    private AbroadHomeAdapter mHomeAdapter;
    /**
     * Home json数据模型
     */
    private AbroadJsonData mHomeJsonData;
    /**
     * abroadHomeType：city / infosl / simplesl
     */
    private String mAbroadPageType;
    /**
     * 主页头部数据
     */
    private AbroadHeaderBean mAbroadHeadBean;
    
    /**
     * Holds the home-data subscription. It is unsubscribed in onDestroyView and onDestroy, and
     * passed back to RxUtils.createCompositeSubscriptionIfNeed on each onCreateView.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * True between onStart and onStop. onStart only reaches controllers that exist at that moment,
     * so allRefreshHome uses this flag to start controllers that arrive while the fragment is
     * already started.
     */
    private boolean mHasStarted = false;

    /**
     * Cached root view, kept after onDestroyView so the layout and its adapter are built once per
     * fragment instance.
     */
    private View mRootview;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null) {
            mContext = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only on the first call. On later calls it may still belong to the
        // old container, and a view with a parent cannot be added to another, so it is detached
        // first.
        if(mRootview == null) {
            mRootview = initView(inflater,container,savedInstanceState);
        }
        ViewGroup parent = (ViewGroup) mRootview.getParent();
        if(parent != null){
            parent.removeView(mRootview);
        }
        // This runs on every onCreateView because onDestroyView unsubscribes. execBuriedPoint here
        // uses the last stored page type, so on first creation, with no type yet, it logs nothing.
        registerHomeJsonDataOberser();
        execBuriedPoint();
        return mRootview;
    }

    private View initView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        // Inflated with a null parent, so the cached root starts out unattached and can be handed
        // to any container.
        View mContentview = inflater.inflate(R.layout.home_abroad_layout,null);
        mAbroadHeadLayout1 = (LinearLayout) mContentview.findViewById(R.id.abroad_head_layout1);
        mAbroadHeadLayout2 = (LinearLayout) mContentview.findViewById(R.id.abroad_head_layout2);
        mAbroadHeadLayout3 = (LinearLayout) mContentview.findViewById(R.id.abroad_head_layout3);
        mAbroadHeadLayout4 = (RelativeLayout) mContentview.findViewById(R.id.abroad_head_layout4);

        mCityText1 = (TextView) mContentview.findViewById(R.id.cityname1);
        mCityText2 = (TextView) mContentview.findViewById(R.id.cityname2);
        mCityText3 = (TextView) mContentview.findViewById(R.id.cityname3);
        mCityText4 = (TextView) mContentview.findViewById(R.id.cityname4);

        mAbroadPublishBtn1 = (TextView) mContentview.findViewById(R.id.abroad_publish_btn1);
        mAbroadPublishBtn2 = (TextView) mContentview.findViewById(R.id.abroad_publish_btn2);

        mAbroadSearchLayout1 = (LinearLayout) mContentview.findViewById(R.id.ll_abroad_search1);
        mAbroadSearchLayout2 = (LinearLayout) mContentview.findViewById(R.id.ll_abroad_search2);
        
        mAbroadSearchTv1 = (TextView) mContentview.findViewById(R.id.abroad_search_text1);
        mAbroadSearchTv2 = (TextView) mContentview.findViewById(R.id.abroad_search_text2);

        mAbroadStationTv2 = (TextView) mContentview.findViewById(R.id.tv_station2);
        mAbroadStationTv4 = (TextView) mContentview.findViewById(R.id.tv_station4);
        /**
         * Home ListView 及 相关设置
         */
        mHomeListView = (HackedListView) mContentview.findViewById(R.id.home_layout_listview);
        /**
         * 设置主界面城市
         */
        mCityText1.setText(PublicPreferencesUtils.getCityName());
        
        addListener();
        // Overscroll mode was added in API level 9, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 9) {
            mHomeListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        // One adapter for the fragment's lifetime. showHomeData clears and refills it rather than
        // creating a new one.
        mHomeAdapter = new AbroadHomeAdapter(getActivity(),mHomeListView);
        mHomeListView.setAdapter(mHomeAdapter);

        return mContentview;
    }

    private void addListener(){
        mCityText1.setOnClickListener(this);
        mCityText2.setOnClickListener(this);
        mCityText3.setOnClickListener(this);
        mCityText4.setOnClickListener(this);
        
        mAbroadPublishBtn1.setOnClickListener(this);
        mAbroadPublishBtn2.setOnClickListener(this);

        mAbroadSearchLayout1.setOnClickListener(this);
        mAbroadSearchLayout2.setOnClickListener(this);

        mAbroadStationTv2.setOnClickListener(this);
        mAbroadStationTv4.setOnClickListener(this);
    }

    /**
     * 注册Home数据观察者
     */
    private void registerHomeJsonDataOberser() {
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        // Null events, events with an error and events without home data are dropped, so the
        // screen keeps its previous content. The fields are stored before rendering so that later
        // taps read the newest header bean and page type.
        Subscription subscription = AbroadDataManager.getInstance(getActivity()).observableHomeJson(new Action1<AbroadDataManager.RefreshHomeJsonEvent>() {
            @Override
            public void call(AbroadDataManager.RefreshHomeJsonEvent refreshHomeJsonEvent) {
                if (refreshHomeJsonEvent == null) {
                    return;
                }

                if (refreshHomeJsonEvent.error != null || refreshHomeJsonEvent.homeJsonData == null) {
                    return;
                }
                mHomeJsonData = refreshHomeJsonEvent.homeJsonData;
                mAbroadPageType = refreshHomeJsonEvent.abroadPageType;
                mAbroadHeadBean = refreshHomeJsonEvent.abroadHeaderBean;
                // 设置头部信息
                showHeaderData(refreshHomeJsonEvent.abroadHeaderBean
                        , refreshHomeJsonEvent.abroadPageType, refreshHomeJsonEvent.Cityname);
                // 设置首页显示信息
                showHomeData(refreshHomeJsonEvent.isAllRefresh, refreshHomeJsonEvent.homeJsonData
                        , refreshHomeJsonEvent.Cityname, refreshHomeJsonEvent.abroadPageType);
            }
        });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Writes one show log whose last value depends on the page type: city, infosl and simplesl
     * each map to their own tag, and any other or null type writes nothing. Called on view
     * creation and on every data refresh.
     */
    private void execBuriedPoint(){
        String cityId = PublicPreferencesUtils.getCityId();
        if("city".equals(mAbroadPageType)){
            ActionLogUtils.writeActionLogNC(mContext,"globalmain","show",cityId,"globalcity");
        } else if("infosl".equals(mAbroadPageType)){
            ActionLogUtils.writeActionLogNC(mContext,"globalmain","show",cityId,"globalslmain");
        } else if("simplesl".equals(mAbroadPageType)){
            ActionLogUtils.writeActionLogNC(mContext,"globalmain","show",cityId,"globalslsimple");
        }
    }

    /**
     * 显示头部数据
     * @param abroadHeaderBean
     * @param abroadPageType
     * @param cityname
     */
    private void showHeaderData(AbroadHeaderBean abroadHeaderBean,String abroadPageType,String cityname){
        // type stays 0 when the page type is not city, infosl or simplesl. No layout visibility
        // changes then, and the switch below does nothing. An empty jump title picks layout 1
        // (city or infosl) or 3 (simplesl). A non-empty one picks 2 or 4. Example: simplesl with a
        // jump title gives type 4.
        int type=0;
        // A missing header bean or jump bean gives an empty title, which means the station entry
        // is not shown.
        if(TextUtils.isEmpty(abroadHeaderBean != null && abroadHeaderBean.getHeaderJumpBean() != null ?abroadHeaderBean.getHeaderJumpBean().title : "")) {
            if("infosl".equals(abroadPageType) || "city".equals(abroadPageType)){
                mAbroadHeadLayout1.setVisibility(View.VISIBLE);
                mAbroadHeadLayout2.setVisibility(View.GONE);
                mAbroadHeadLayout3.setVisibility(View.GONE);
                mAbroadHeadLayout4.setVisibility(View.GONE);
                type = 1;
            } else if("simplesl".equals(abroadPageType)) {
                mAbroadHeadLayout1.setVisibility(View.GONE);
                mAbroadHeadLayout2.setVisibility(View.GONE);
                mAbroadHeadLayout3.setVisibility(View.VISIBLE);
                mAbroadHeadLayout4.setVisibility(View.GONE);
                type = 3;
            }
        } else {
            if("infosl".equals(abroadPageType) || "city".equals(abroadPageType)){
                mAbroadHeadLayout1.setVisibility(View.GONE);
                mAbroadHeadLayout2.setVisibility(View.VISIBLE);
                mAbroadHeadLayout3.setVisibility(View.GONE);
                mAbroadHeadLayout4.setVisibility(View.GONE);
                type = 2;
            } else if("simplesl".equals(abroadPageType)) {
                mAbroadHeadLayout1.setVisibility(View.GONE);
                mAbroadHeadLayout2.setVisibility(View.GONE);
                mAbroadHeadLayout3.setVisibility(View.GONE);
                mAbroadHeadLayout4.setVisibility(View.VISIBLE);
                type = 4;
            }
        }

        /**
         * 显示头部数据
         */
        switch (type){
            // The city name falls back to the stored preference when the event has none. Search
            // and publish texts are only replaced when the new title is non-empty, so otherwise
            // the previous text stays.
            case 1:
                mCityText1.setText(TextUtils.isEmpty(cityname)?PublicPreferencesUtils.getCityName():cityname);
                if(abroadHeaderBean == null)
                    break;
                //搜索SiftBean
                if(abroadHeaderBean.getHeaderSiftBean() != null && !TextUtils.isEmpty(abroadHeaderBean.getHeaderSiftBean().title))
                    mAbroadSearchTv1.setText(abroadHeaderBean.getHeaderSiftBean().title);
                //发布PubBean
                if(abroadHeaderBean.getHeaderPubBean() != null && !TextUtils.isEmpty(abroadHeaderBean.getHeaderPubBean().title))
                    mAbroadPublishBtn1.setText(abroadHeaderBean.getHeaderPubBean().title);
                break;
            case 2:
                mCityText2.setText(TextUtils.isEmpty(cityname)?PublicPreferencesUtils.getCityName():cityname);
                if(abroadHeaderBean == null)
                    break;
                //驿站JumpBean
                if(abroadHeaderBean.getHeaderJumpBean() != null && !TextUtils.isEmpty(abroadHeaderBean.getHeaderJumpBean().title))
                    mAbroadStationTv2.setText(abroadHeaderBean.getHeaderJumpBean().title);
                //搜索SiftBean
                if(abroadHeaderBean.getHeaderSiftBean() != null && !TextUtils.isEmpty(abroadHeaderBean.getHeaderSiftBean().title))
                    mAbroadSearchTv2.setText(abroadHeaderBean.getHeaderSiftBean().title);
                //发布PubBean
                if(abroadHeaderBean.getHeaderPubBean() != null && !TextUtils.isEmpty(abroadHeaderBean.getHeaderPubBean().title))
                    mAbroadPublishBtn2.setText(abroadHeaderBean.getHeaderPubBean().title);
                break;
            // Layout 3 has only a city entry, so no header-bean fields are read.
            case 3:
                mCityText3.setText(TextUtils.isEmpty(cityname)?PublicPreferencesUtils.getCityName():cityname);
                break;
            case 4:
                mCityText4.setText(TextUtils.isEmpty(cityname)?PublicPreferencesUtils.getCityName():cityname);
                if(abroadHeaderBean == null)
                    break;
                //驿站JumpBean
                if(abroadHeaderBean.getHeaderJumpBean() != null && !TextUtils.isEmpty(abroadHeaderBean.getHeaderJumpBean().title))
                    mAbroadStationTv4.setText(abroadHeaderBean.getHeaderJumpBean().title);
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name, and the assignment stores it into the
     * field for allRefreshHome. cityname and abroadPageType are passed on but not read there.
     */
    private void showHomeData(boolean isAllRefresh, AbroadJsonData mHomeJsonData
            ,String cityname,String abroadPageType) {
        LOGGER.d("liuyang", "showHomeData HomeActivity");
        this.mHomeJsonData = mHomeJsonData;
        // The adapter is detached before it is cleared and reattached only after new data is set,
        // so the list never draws from a half-filled adapter.
        mHomeListView.setAdapter(null);
        mHomeAdapter.clear();
        execBuriedPoint();
        allRefreshHome(cityname,abroadPageType);
    }
    
    private void allRefreshHome(String cityname,String abroadPageType) {
        // Rows are joined in controller order. Example: controllers giving 2, null and 3 rows
        // yield a 5-row list. Null controllers are skipped.
        ArrayList listData = new ArrayList<>();
        for (AbroadBaseCtrl ctrl : mHomeJsonData.getCtrls()) {
            if (ctrl == null) {
                continue;
            }
            // Needed because controllers created after onStart would not otherwise get onStart
            // until the next start.
            if(mHasStarted) {
                ctrl.onStart();
            }
            if (ctrl.getListViewShowData() != null) {
                listData.addAll(ctrl.getListViewShowData());
            }
        }
        mHomeAdapter.setData(listData);
        // Reattaching the adapter makes the list rebind all rows from the new data.
        mHomeListView.setAdapter(mHomeAdapter);
    }

    /**
     * Each lifecycle callback below forwards to the controllers of the current data only, skipping
     * null entries, and does nothing before the first data event.
     */
    @Override
    public void onStart() {
        super.onStart();
        mHasStarted = true;
        if (mHomeJsonData != null) {
            for (AbroadBaseCtrl ctrl : mHomeJsonData.getCtrls()) {
                if (ctrl == null) {
                    continue;
                }
                ctrl.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHasStarted = false;
        if (mHomeJsonData != null) {
            for (AbroadBaseCtrl ctrl : mHomeJsonData.getCtrls()) {
                if (ctrl == null) {
                    continue;
                }
                ctrl.onStop();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeJsonData != null) {
            for (AbroadBaseCtrl ctrl : mHomeJsonData.getCtrls()) {
                if (ctrl == null) {
                    continue;
                }
                ctrl.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeJsonData != null) {
            for (AbroadBaseCtrl ctrl : mHomeJsonData.getCtrls()) {
                if (ctrl == null) {
                    continue;
                }
                ctrl.onResume();
            }
        }
    }

    /**
     * Controllers are destroyed before the subscription is dropped, which also covers the case
     * where onDestroyView did not run first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeJsonData != null) {
            for (AbroadBaseCtrl ctrl : mHomeJsonData.getCtrls()) {
                if (ctrl == null) {
                    continue;
                }
                ctrl.onDestory();
            }
        }
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    /**
     * All four city texts share one handler. The station, search and publish views of both layouts
     * use the stored header bean, which is null until the first data event, in which case their
     * handlers return without action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cityname1  ){
            navigateToCity((TextView) view);
        } else if (view.getId() == R.id.cityname2 ){
            navigateToCity((TextView) view);
        } else if (view.getId() == R.id.cityname3 ){
            navigateToCity((TextView) view);
        } else if (view.getId() == R.id.cityname4 ){
            navigateToCity((TextView) view);
        } else if (view.getId() == R.id.tv_station2 ){
            goNewStation(mAbroadHeadBean);
        } else if(view.getId() == R.id.tv_station4){
            goNewStation(mAbroadHeadBean);
        } else if(view.getId() == R.id.ll_abroad_search1){
            goSearch(mAbroadHeadBean);
        } else if(view.getId() == R.id.ll_abroad_search2){
            goSearch(mAbroadHeadBean);
        } else if(view.getId() == R.id.abroad_publish_btn1){
            goPublish(mAbroadHeadBean);
        } else if(view.getId() == R.id.abroad_publish_btn2){
            goPublish(mAbroadHeadBean);
        }
    }

    /**
     * 跳转发布
     */
    private void goPublish(AbroadHeaderBean abroadHeaderBean){
        // The URL is checked for emptiness, but the jump action passed on is the pub bean's
        // toString, not the URL field.
        if(abroadHeaderBean == null || abroadHeaderBean.getHeaderPubBean() == null
                || TextUtils.isEmpty(abroadHeaderBean.getHeaderPubBean().url)) return;
        String action = abroadHeaderBean.getHeaderPubBean().toString();
        PageTransferManager.jump(mContext, action);
    }
    /**
     * 跳转搜索
     */
    private void goSearch(AbroadHeaderBean abroadHeaderBean){
        if(abroadHeaderBean == null || abroadHeaderBean.getHeaderSiftBean() == null
                || TextUtils.isEmpty(abroadHeaderBean.getHeaderSiftBean().url)) return;
        String action = abroadHeaderBean.getHeaderSiftBean().toString();
        PageTransferManager.jump(mContext, action);
    }

    /**
     * Also requires a stored page type, that is, an earlier data event. It asks AbroadDataManager,
     * the same manager whose events this fragment observes, to request home data for the jump URL.
     */
    private void goNewStation(AbroadHeaderBean abroadHeaderBean){
        if(abroadHeaderBean == null || abroadHeaderBean.getHeaderJumpBean() == null
                || TextUtils.isEmpty(abroadHeaderBean.getHeaderJumpBean().url) || mAbroadPageType == null) return;
        AbroadDataManager.getInstance(mContext).rxAsyncRequestHomeJson(mContext,abroadHeaderBean.getHeaderJumpBean().url);
    }

    /**
     * Logs the city change, passes the tapped text to HomeController.getOriginalCityData, then
     * starts CityHotActivity with isabroad true and request code 5 through the hosting
     * HomeActivity. The cast fails if the fragment is attached to any other activity type.
     */
    private void navigateToCity(TextView textView){
        ActionLogUtils.writeActionLogNC(mContext,"globalmain","changecity");
        new HomeController().getOriginalCityData(textView);
        Intent intent = new Intent(mContext, CityHotActivity.class);
        intent.putExtra("isabroad", true);
        ((HomeActivity)mContext).startActivityForResult(intent, 5);
        ActivityUtils.acitvityTransition(mContext);
    }

    /**
     * isFinished reports true once the fragment has no activity or the activity is finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return getActivity() == null || getActivity().isFinishing();
        }
    };

}
