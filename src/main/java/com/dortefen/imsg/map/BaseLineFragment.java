/*
 * Base fragment that builds its view from a subclass layout, then starts one Baidu route search
 * from the stored current location to a destination read from the host activity's intent.
 * onCreateView fixes the order: subclasses find their views first, then the RoutePlanSearch is
 * created with this fragment as its listener, then the search is started, so showError or a route
 * callback can use the views found in initViewById. Subclasses choose the route type in
 * registerSearch and override the matching result callback; the other callbacks do nothing here.
 * The search object exists only between onCreateView and onDestroyView.
 */
package com.dortefen.imsg.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.imsg.utils.IMLogs;

public abstract class BaseLineFragment extends Fragment implements OnGetRoutePlanResultListener {
    private static final String TAG = "BaseLineFragment";
    private RoutePlanSearch mSearch;
    private LatLng mEndPoint;
    private PlanNode mStNode;
    private PlanNode mEnNode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initLayout(), null);
        initViewById(view);
        initBaiduSearch();
        initRoutePlanLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Frees the search created in initBaiduSearch; the null check and the reset keep a
        // repeated call from destroying it twice.
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        super.onDestroyView();
    }

    /**
     * 初始化百度地图的内容
     */
    private void initBaiduSearch() {
        JobMapBean jobMapBean = getActivity().getIntent().getParcelableExtra("key_smap_params");
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // If the intent carries no JobMapBean, or a coordinate fails to parse, that coordinate
        // stays 0.0; a valid lat with a bad lon keeps the parsed lat and uses 0.0 for lon.
        double lat = 0.0;
        double lng = 0.0;
        if (jobMapBean != null) {
            try {
                lat = Double.valueOf(jobMapBean.lat);
                lng = Double.valueOf(jobMapBean.lon);
            } catch (Exception e) {
                IMLogs.log(TAG + "#initBaiduSearch", e);
            }
        }
        mEndPoint = new LatLng(lat, lng);
    }

    /**
     * 初始化路径规划
     */
    private void initRoutePlanLoad() {
        String lat = PublicPreferencesUtils.getLat();
        String lon = PublicPreferencesUtils.getLon();

        // Without a stored location no search is started and mStNode and mEnNode stay null; the
        // subclass shows its error view instead.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            showError();
            return;
        }
        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        mStNode = PlanNode.withLocation(latLng);
        mEnNode = PlanNode.withLocation(mEndPoint);

        String city = MapUtils.getCity();
        registerSearch(mSearch, mStNode, mEnNode, city);
    }

    /**
     * 注册路线规划监听
     *
     * @param search 搜索
     * @param stNode 起始点
     * @param enNode 终点
     * @param city   城市
     */
    protected abstract void registerSearch(RoutePlanSearch search, PlanNode stNode, PlanNode enNode, String city);

    /**
     * 展示错误内容
     */
    protected abstract void showError();

    /**
     * 初始化布局
     */
    protected abstract int initLayout();

    /**
     * 然后在初始化布局数据
     */
    protected abstract void initViewById(View view);

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
