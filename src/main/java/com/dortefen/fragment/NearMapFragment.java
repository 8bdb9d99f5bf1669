/*
 * Shows nearby listings on a map. Once a location arrives, either a real fix or the stored
 * coordinates of the chosen city, the map is centred and two background requests start from
 * mWebUrl plus a "coords" parameter: one for markers and one for sift (filter) data. The
 * coordinates are the map centre, or, when mRectDot is "1", the lower-left and upper-right corners
 * of the visible map. When mMoveMap is "1", each finished pan past a small threshold re-requests
 * markers. Otherwise mLoadingCount and mErrorCount follow both requests, so the loading dialog
 * offers a matching retry once both have settled. Tapping a marker opens an info window, or a list
 * pop-up for overlapping markers; a further tap jumps to a detail or list page and swaps in a
 * "read" icon.
 */
package com.dortefen.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.application.AppHelper;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.entity.WubaUri;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.map.OnWubaMapStatusChangeListener;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.fragment.infolsit.InfoListBusinessUtils;
import com.dortefen.fragment.infolsit.UrlBusinessUtils;
import com.dortefen.frame.parse.beans.BottomTabBean;
import com.dortefen.frame.parse.beans.DataScopeBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.mainframe.R;
import com.dortefen.model.ListJumpBean;
import com.dortefen.model.MarkerBean;
import com.dortefen.sift.SiftProfession;
import com.dortefen.sift.SiftUrlUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.MapUtil;
import com.dortefen.utils.TaskUtil;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.walle.ext.location.ILocation;

import java.util.ArrayList;

/**
 * The map view, map, loading dialog and sift controller are only created in initLayout, and the
 * lifecycle and location callbacks below use them without null checks, so initLayout must have run
 * before they fire.
 */
public class NearMapFragment extends ProfessionalFragment implements View.OnClickListener {
    
    private static final String TAG = "NearMapFragment";
    
    private View mSiftView;
    private SiftProfession mSiftProfession;
    /**
     * At most one marker request is kept. Each new request cancels the previous one through
     * cancelRequestMarkerTask before it starts.
     */
    private RequestMarkerTask mRequestMarkerTask;
    /**
     * The single sift request in flight. executeRequestCmcsTask cancels it before replacing it.
     */
    RequestCMCSTask mRequestCMCSTask;
    
    private RequestLoadingDialog mRequestLoading;
    
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    
    /**
     * Bitmap behind the open info window. It is recycled before a new window is built and when a
     * map tap hides the window.
     */
    private BitmapDescriptor mPopBitmap;
    
    /**
     * Last map centre accepted by the status-change listener. It is null until the first finished
     * change, and that null makes the first change always count as a move.
     */
    private LatLng mCenter;
    
    private DataScopeBean mDataScopeBean;
    
    /**
     * Centre coordinates as strings. They form the "coords" parameter whenever the corner mode is
     * off, and are set by a location result, by a pan, or by the back-to-position button.
     */
    private String mCenterLat;
    private String mCenterLon;
    
    private InfoWindow mInfoWindow;
    
    private String mMoveMap;// 1 表示移动地图重新搜索,0表示不重新搜索
    private String mRectDot;//1 表示把地图四个角作为经纬度去查询 0表示使用地图中心点作为经纬度
    
    private boolean mIsAddDragMapLinstener;
    
    /**
     * Requests still open that the loading dialog waits for. Sift requests always count; marker
     * requests count only when drag mode is off. Every increment has a matching decrement in
     * onPostExecute or onCancelled.
     */
    private int mLoadingCount;
    /**
     * Failures in the current batch. The values 0 and 1 choose which failure tag is stored, and
     * the count goes back to 0 whenever mLoadingCount reaches 0.
     */
    private int mErrorCount;
    
    /**
     * Last sift data received. While it is null, each location success also requests sift data;
     * once it is set, only markers reload.
     */
    private FilterBean mFilterBean;
    
    private View mBackToMyPoistion;
    private ProgressBar mMoveMapLoading;
    private float mCurrentZoom;
    private MapListPopController mMapListPopcontroller;
    /**
     * First location fix. It is only set while null, so later fixes don't move the target of the
     * back-to-position button.
     */
    private LatLng mCurrentLocation;
    private boolean mIsOnClickPop;
    private MapUtil mMapUtil;
    private MarkerBean mMapMarker;
    
    /**
     * Items in the overlap pop-up are MarkerBeans. A tap opens that item's page, closes the pop-up
     * and logs the click.
     */
    private AdapterView.OnItemClickListener mPopListItemListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MarkerBean bean = (MarkerBean) parent.getItemAtPosition(position);
            jumpToOtherPage(bean);
            mMapListPopcontroller.dismissDialog();
            ActionLogUtils.writeActionLogNC(getActivity(), "area", "click");
        }
    };
    
    /**
     * When sift data already exists, the sift bar is restored from it: hidden if the data scope
     * turns filtering off, otherwise rebuilt. The overlap pop-up controller is only built here, so
     * marker taps depend on this having run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        if (isDragMap()) {
            addEndLinstener();
        }
        
        if (mFilterBean != null) {
            if (mDataScopeBean != null && !mDataScopeBean.isFilter()) {
                mSiftProfession.disAppearSiftView();
            } else {
                mSiftProfession.refreshSiftView(mFilterBean);
            }
        }
        
        if(this.getTitlebarHolder().mTitleView == null){
        	LOGGER.d("maolei", "title is null");
        }
        
        // Receives the item listener and mSiftView; showPopView and onBack use this controller.
        mMapListPopcontroller = new MapListPopController(getActivity(), mPopListItemListener, mSiftView);
        mMapView.requestFocus();
    }
    
    /**
     * The map view gets the fragment's resume, pause and destroy calls passed on, as the map SDK
     * requires for MapView.
     */
    @Override
    public void onResume() {
        mMapView.onResume();
        // Cleared on every resume.
        mIsOnClickPop = false;
        super.onResume();
        
    }
    
    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }
    
    /**
     * Markers are cleared before the map view is destroyed. The tasks are cancelled last;
     * cancelAllTasks also sets both counters back to 0.
     */
    @Override
    public void onDestroy() {
        if (mMapUtil != null) {
            mMapUtil.clearMarkers();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        cancelAllTasks();
    }
    
    @Override
    public WubaBrowserInterface.LoadType getLoadType() {
        return WubaBrowserInterface.LoadType.MANUL;
    }
    
    /**
     * Embedded in a parent fragment, the layout without its own title bar is used; standalone, the
     * one with a title bar.
     */
    @Override
    public int getLayout() {
    	if(hasParentFragment){
    		LOGGER.d(TAG, "getLayout 0");
    		return R.layout.near_map_view;
    	} else {
    		LOGGER.d(TAG, "getLayout 1");
    		return R.layout.near_map_view_hastitle;
    	}
    }
    
    /**
     * When embedded, the title bar views are looked up in the parent fragment's view, because the
     * embedded layout has no title bar of its own.
     */
    @Override
    public TitlebarHolder initTitlebarHolder(View titlebarView) {
    	if(hasParentFragment){
    		return new TitlebarHolder(getParentFragment().getView());
    	} else {
    		return super.initTitlebarHolder(titlebarView);
    	}
    }
    
    /**
     * Builds the views and wires the map listeners. The order matters: mMapUtil needs mMapView,
     * and mBaiduMap is read from the map view after MapUtil has applied its UI settings and
     * default zoom.
     */
    @Override
    public void initLayout(View contentView) {
        super.initLayout(contentView);
        if(!hasParentFragment){
            getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        }
        // Both dialog callbacks decide what to retry from the tag stored on the dialog, such as
        // "REQUEST_CMCS_TASK_FAIL".
        mRequestLoading = new RequestLoadingDialog(getActivity());
        mRequestLoading.setOnButClickListener(mButClickListener);
        mRequestLoading.setBackListener(mBackListener);
        mMapView = (MapView) contentView.findViewById(R.id.near_mapview);
        
        mMapView.showZoomControls(false);
        mBackToMyPoistion = contentView.findViewById(R.id.back_to_my_poistion);
        mBackToMyPoistion.setOnClickListener(this);
        mMoveMapLoading = (ProgressBar) contentView.findViewById(R.id.movemap_loading);
        
        mSiftView = contentView.findViewById(R.id.sift_layout);
        mSiftProfession = new SiftProfession(mControllerActionListener, getActivity(), mSiftView,
                SiftProfession.FromActionEnum.NEARINFOMAP);
        
        mMapUtil = new MapUtil(getActivity(), mMapView);
        mMapUtil.initNormalUISettings();
        mMapUtil.defaultZoom();
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Turns on the my-location layer; onStateLocationSuccess feeds it through
        // setMyLocationData.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        
        // 对地图的监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showPopView(marker);
                return true;
                
            }
        });
        
        mBaiduMap.setOnMapStatusChangeListener(new OnWubaMapStatusChangeListener() {
            
            @Override
            public void onMapStatusChange(MapStatus arg0) {
                
            }
            
            // Filters out tiny movements. A change of 2e-05 degrees or less on both axes is
            // ignored. For example, a centre moving from 39.90000 to 39.90001 is ignored, while a
            // move to 39.90003 updates mCenter and the coordinate strings.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapstatus) {
                // only react when the center actually moved
                LatLng currentCenter = mapstatus.target;
                if (mCenter == null
                        || Math.abs(mCenter.latitude - currentCenter.latitude) > 2e-05
                        || Math.abs(mCenter.longitude - currentCenter.longitude) > 2e-05) {
                    mCenter = currentCenter;
                    mCenterLat = String.valueOf(mCenter.latitude);
                    mCenterLon = String.valueOf(mCenter.longitude);
                    // Outside drag mode the new centre is still stored, but no request starts, so
                    // the centre only affects the next request made for another reason.
                    if (isDragMap()) {
                        executeRequestMarkerTask(mWebUrl);
                    }
                }
            }
            
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }
        });
        
        // A tap on empty map closes any open info window and frees its bitmap.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
            
            @Override
            public void onMapClick(LatLng latLng) {
                if (mInfoWindow != null) {
                    recyclePopBitmap();
                    mBaiduMap.hideInfoWindow();
                }
            }
        });
        
        if (mDataScopeBean != null && !TextUtils.isEmpty(mDataScopeBean.getDistance())) {
            // zoomViaDistance is not applied here
        }
    }
    
    private void zoomViaDistance(double distance) {
        LatLng leftTop = mBaiduMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng rightTop = mBaiduMap.getProjection().fromScreenLocation(
                new Point(mMapView.getWidth(), 0));
        if (leftTop == null || rightTop == null) {
            return;
        }
        double horizentalDistance = DistanceUtil.getDistance(leftTop, rightTop);
        if (horizentalDistance > distance) {
            return;
        }
        double radio = distance / horizentalDistance;
        double level = Math.log(radio) / Math.log(2);
        LOGGER.d(TAG, "level:" + level);
        float zoomDelta = mBaiduMap.getMapStatus().zoom - (float)level;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(zoomDelta));
    }
    
    /**
     * Used after a filter exit: markers and sift data reload from the same new URL.
     */
    private void LoadDataUrl(String targetUrl) {
        executeRequestMarkerTask(targetUrl);
        executeRequestCmcsTask(targetUrl);
    }
    
    /**
     * Also called again from onHiddenChanged after a sift change, so it resets both counters and
     * re-reads the movemap and rectdot settings each time.
     */
    @Override
    public void initDataFromIntent(Bundle data) {
        super.initDataFromIntent(data);
        mWebUrl = UrlBusinessUtils.formatNearMapUrl(mWebUrl);
        mDataScopeBean = (DataScopeBean) data
                .getSerializable("tag_map_span_distance");
        mIsAddDragMapLinstener = false;
        mLoadingCount = 0;
        mErrorCount = 0;
        ListJumpBean listBean = (ListJumpBean) data
                .getSerializable("tag_list_or_near_sift");
        // mMoveMap and mRectDot only come from the host's bottom tab bean. With any other host
        // they stay as they were, null at first, which means centre coordinates and no reload on
        // pan.
        if (getActivity() instanceof InfoListFragmentActivity) {
            BottomTabBean bottomTabBean = ((InfoListFragmentActivity) getActivity())
                    .getBottomTabBean();
            if (bottomTabBean != null) {
                mMoveMap = bottomTabBean.getMovemap();
                mRectDot = bottomTabBean.getRectdot();
            }
        }
        
    }
    
    /**
     * The back-to-position button moves the camera back to the first fix and takes its coordinates
     * as the new centre. In drag mode it requests markers straight away through the back-URL
     * builder.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_to_my_poistion) {
            if (mCurrentLocation == null) {
                return;
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentLocation));
            mCenterLat = String.valueOf(mCurrentLocation.latitude);
            mCenterLon = String.valueOf(mCurrentLocation.longitude);
            if (isDragMap()) {
                executeRequestMarkerTaskBack(mWebUrl);
            }
        } else if (v.getId() == R.id.title_left_btn) {
            onBack();
        }
    }
    
    /**
     * Handles both real fixes and the city fallback that setCoordinateByCid sends with state 2. It
     * shows the back button, stores the centre, and draws the my-location dot when this is a real
     * fix. Then it centres the map and starts the marker request, plus a sift request when no sift
     * data exists yet.
     */
    @Override
    protected void onStateLocationSuccess(ILocation.WubaLocationData locationData) {
        super.onStateLocationSuccess(locationData);
        mMoveMapLoading.setVisibility(View.GONE);
        mBackToMyPoistion.setVisibility(View.VISIBLE);
        
        LOGGER.d(TAG, "lat:" + mLat + ",lon:" + mLon);
        // The centre strings are copied before the empty check, so even an empty result overwrites
        // them.
        mCenterLat = mLat;
        mCenterLon = mLon;
        if (TextUtils.isEmpty(mLon) || TextUtils.isEmpty(mLat)) {
            return;
        }
        if (mCurrentLocation == null) {
            mCurrentLocation = new LatLng(Double.valueOf(mLat), Double.valueOf(mLon));
        }
//          添加当前位置显示 begin
        if(locationData.location != null && 2 != locationData.state){
            if (locationData.location.getRadius() == 0
                    || locationData.location.getDerect() == 0) {
                locationData.location.setRadius(53.8125f);
                locationData.location.setDerect(-1f);
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(locationData.location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(locationData.location.getDerect()).latitude(mCurrentLocation.latitude)
                    .longitude(mCurrentLocation.longitude).build();
            mBaiduMap.setMyLocationData(locData);
        }
//          添加当前位置显示end
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentLocation));
        // Corner mode needs a map that has been laid out. If the projection throws, returns null,
        // or maps both corners to the same point (a zero-size view), the requests are retried once
        // after 1000 ms, and the retry does not check the corners again.
        if("1".equals(mRectDot)){

            LatLng leftDownPoint = null;
            LatLng rightUpPoint = null;
            try {
                leftDownPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point(0, mMapView.getHeight()));
                rightUpPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point(mMapView.getWidth(), 0));
            } catch (Exception e) {
                // projection not ready yet
            }

            // map is not laid out yet: retry after a delay
            if (leftDownPoint == null || rightUpPoint == null
                    || leftDownPoint.latitude == rightUpPoint.latitude
                    && leftDownPoint.longitude == rightUpPoint.longitude) {
                mMapView.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        executeRequestMarkerTask(mWebUrl);
                        if (mFilterBean == null) {
                            executeRequestCmcsTask(mWebUrl);
                        }
                        
                    }
                }, 1000);
                
                return;
            }
        }
        
        // Sift data is only requested while none has been received, so a new location reloads
        // markers but keeps the current filters.
        executeRequestMarkerTask(mWebUrl);
        if (mFilterBean == null) {
            executeRequestCmcsTask(mWebUrl);
        }
    };
    
    /**
     * While hidden, only the tag is stored, and onHiddenChanged restarts location when the
     * fragment shows again. While visible, the dialog offers a retry, which requests location
     * updates, or a cancel, which falls back to the city coordinates.
     */
    @Override
    protected void onStateLocationFail() {
        if (isHidden()) {
            this.mRequestLoading.setTag("LOCATION_UPDATA_FAIL");
        } else {
            this.mRequestLoading.stateToResult("LOCATION_UPDATA_FAIL",
                    getString(R.string.group_location_error), getString(R.string.dialog_again),
                    getString(R.string.dialog_cancel));
        }
        mMoveMapLoading.setVisibility(View.GONE);
        mBackToMyPoistion.setVisibility(View.VISIBLE);
    };
    
    /**
     * During locating, the spinner takes the place of the back-to-position button; success and
     * failure swap them back.
     */
    @Override
    protected void onStateLocationing() {
        ShadowToast.show(Toast.makeText(getActivity(), R.string.changecity_locationing,
                Toast.LENGTH_SHORT));
        mMoveMapLoading.setVisibility(View.VISIBLE);
        mBackToMyPoistion.setVisibility(View.GONE);
    }
    
    /**
     * Taps on markers with no bean or empty coordinates are ignored. A marker of point type "1"
     * opens the overlap list with the tapped bean first, or jumps directly when nothing overlaps
     * it. Any other marker gets an info window built from buildPopView that opens the page when
     * tapped.
     */
    private void showPopView(Marker marker) {
        final MarkerBean markerBean = mMapUtil.getMarkerBean(marker);
        if (markerBean == null) {
            return;
        }
        String lat = markerBean.getLat();
        String lon = markerBean.getLon();
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return;
        }
        if ("1".equals(markerBean.getPointMapType())) {
            ArrayList<MarkerBean> markerList = mMapUtil.getOverlapList(markerBean);
            if (markerList.size() > 0) {
                markerList.add(0, markerBean);
                mMapListPopcontroller.show(markerList);
            } else {
                jumpToOtherPage(markerBean);
            }
            return;
        }
        
        // The previous window's bitmap is freed before a new one takes its place in mPopBitmap.
        recyclePopBitmap();
        mPopBitmap = BitmapDescriptorFactory.fromView(buildPopView(markerBean));
        
        InfoWindow.OnInfoWindowClickListener onInfoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
            
            @Override
            public void onInfoWindowClick() {
                jumpToOtherPage(markerBean);
            }
        };
        // 弹出点的经纬度
        LatLng ll = marker.getPosition();
        // 弹出
        mInfoWindow = new InfoWindow(mPopBitmap, ll, 0, onInfoWindowClickListener);
        mBaiduMap.showInfoWindow(mInfoWindow);
        
    }
    
    private void recyclePopBitmap() {
        if (mPopBitmap != null) {
            mPopBitmap.recycle();
            mPopBitmap = null;
        }
    }
    
    /**
     * Inflates the view that becomes a marker icon (point type "1") or an info window (other
     * types). Each shows the region count with its own string resource when present. For the
     * price, digits only, such as "1200", are shown with a unit suffix; the one fixed non-numeric
     * value compared here gets a label prefix; anything else, such as "1200-1500", hides the price
     * field.
     */
    private View buildPopView(final MarkerBean markerBean) {
        View popView = null;
        if ("1".equals(markerBean.getPointMapType())) {
            popView = getActivity().getLayoutInflater().inflate(R.layout.map_marker_view, null);
            if (!TextUtils.isEmpty(markerBean.getRegionCount())) {
                TextView markerCount = (TextView) popView.findViewById(R.id.map_marker_count);
                markerCount.setText(getString(R.string.map_house_count, markerBean.getRegionCount()));
                markerCount.setVisibility(View.VISIBLE);
            }
        } else {
            popView = getActivity().getLayoutInflater().inflate(R.layout.map_popview, null);
            TextView markerTitle = (TextView) popView.findViewById(R.id.map_marker_title);
            markerTitle.setText(markerBean.getTitle());
            TextView markerPrice = (TextView) popView.findViewById(R.id.map_marker_price);
            String price = markerBean.getMinprice();
            if (!TextUtils.isEmpty(price)) {
                if (price.matches("\\d+")) {
                    markerPrice.setText(price + "元");
                    markerPrice.setVisibility(View.VISIBLE);
                } else if ("面议".equals(price)) {
                    markerPrice.setText("价格" + price);
                    
                    markerPrice.setVisibility(View.VISIBLE);
                    
                } else {
                    markerPrice.setVisibility(View.GONE);
                }
                
            } else {
                markerPrice.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(markerBean.getRegionCount())) {
                TextView markerCount = (TextView) popView.findViewById(R.id.map_marker_count);
                markerCount.setText(getString(R.string.map_count, markerBean.getRegionCount()));
                markerCount.setVisibility(View.VISIBLE);
            }
            
        }
        return popView;
        
    }
    
    /**
     * Fallback when no usable fix exists. If location strings are present, the current centre
     * strings are passed on again. Otherwise the stored coordinates of the city set in the app are
     * looked up, and the method returns without loading anything when none exist. The result goes
     * through onStateLocationSuccess with state 2.
     */
    private void setCoordinateByCid() {
        ILocation.WubaLocation location;
        if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
            location = new ILocation.WubaLocation(mCenterLat, mCenterLon);
        } else {
            CityCoordinateBean cityCoordinateBean = DataCore
                    .getInstance()
                    .getCityDAO()
                    .getCityCoordinateById(ActivityUtils.getSetCityId(getActivity()));
            if (cityCoordinateBean == null || TextUtils.isEmpty(cityCoordinateBean.getLat())
                    || TextUtils.isEmpty(cityCoordinateBean.getLon())) {
                return;
            } else {
                location = new ILocation.WubaLocation(cityCoordinateBean.getLat(), cityCoordinateBean.getLon());
            }
        }
        onStateLocationSuccess(new ILocation.WubaLocationData(2, location, null));
    }
    
    /**
     * Page type "1" opens a detail page with a fixed title; "0" opens a list page with the area
     * filter hidden; any other value leaves the page type unset and uses the bean's title. The
     * marker is marked as read after the jump starts.
     */
    private void jumpToOtherPage(MarkerBean markerBean) {
        ActionLogUtils.writeActionLogNC(getActivity(), "nearbylist", "thumbtack");
        PageJumpBean jumpBean = new PageJumpBean();
        if ("1".equals(markerBean.getPagetype())) {
            jumpBean.setTitle(getString(R.string.nearlist_title_detail));
        } else {
            jumpBean.setTitle(markerBean.getTitle());
        }
        jumpBean.setUrl(markerBean.getUrl());
        if ("1".equals(markerBean.getPagetype())) {
            jumpBean.setPageType("detail");
        } else if ("0".equals(markerBean.getPagetype())) {
            jumpBean.setPageType("list");
            jumpBean.setShowArea(false);
        }
        jumpBean.setShowCollectionBtn(markerBean.isFavorite());
        jumpBean.setSourceFlag(PageJumpBean.SourceFlag.NEARMAP);
        PagejumpUtils.jumpNewPage(getActivity(), jumpBean, null);
        setItemReaded(markerBean);
        
    }
    
    /**
     * Point type "1" markers get their cluster view rebuilt on the pressed background with the
     * count; all other types get the fixed "read" drawable. The icon is only applied, and stored
     * on the bean, when the bean holds a Marker.
     */
    private void setItemReaded(MarkerBean markerBean) {
        BitmapDescriptor descriptor;
        if ("1".equals(markerBean.getPointMapType())) {
            View popView = getActivity().getLayoutInflater().inflate(R.layout.map_marker_view,
                    null);
            View popImag = popView.findViewById(R.id.map_marker_pop);
            popImag.setBackgroundResource(R.drawable.wb_map_marker_pop_press);
            if (!TextUtils.isEmpty(markerBean.getRegionCount())) {
                TextView markerCount = (TextView) popView.findViewById(R.id.map_marker_count);
                markerCount.setText(getActivity().getString(R.string.map_house_count, markerBean.getRegionCount()));
                markerCount.setVisibility(View.VISIBLE);
            }
            descriptor = BitmapDescriptorFactory.fromView(popView);
        } else {
            descriptor = BitmapDescriptorFactory.fromResource(R.drawable.wb_mapmarkar_readed);
        }
        Marker marker = markerBean.getMarker();
        if (marker != null) {
            marker.setIcon(descriptor);
            markerBean.setIcon(descriptor);
        }
        
    }
    
    /**
     * A null URL means the data scope turns filtering off. That returns before the counter is
     * touched, so no sift request is ever counted. Unlike marker requests, a sift request counts
     * in drag mode as well.
     */
    private void executeRequestCmcsTask(String weburl) {
        String url = getRequestSiftUrl(weburl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cancelRequestCmcsTasks();
        mRequestCMCSTask = new RequestCMCSTask();
        mLoadingCount++;
        mRequestCMCSTask.execute(url);
        LOGGER.i(TAG, "executeRequestCmcsTask url = " + url);
    }
    
    /**
     * Both counters are zeroed after cancelling, so callbacks from the old batch can't be mixed
     * with the next one.
     */
    private void cancelAllTasks() {
        cancelRequestCmcsTasks();
        cancelRequestMarkerTask();
        mLoadingCount = 0;
        mErrorCount = 0;
    }
    
    /**
     * showSift runs first, so the sift bar becomes visible and the dialog goes back to normal
     * whenever a sift request is replaced or abandoned.
     */
    private void cancelRequestCmcsTasks() {
        showSift();
        AsyncTaskUtils.cancelTaskInterrupt(mRequestCMCSTask);
        mRequestCMCSTask = null;
    }
    
    /**
     * Used by the back-to-position button. It builds the full marker URL without coordinates, then
     * appends "coords" last. Corner mode returns null when the projection is missing or fails, or
     * when the span between corners is over 30000, which also shows a toast asking the user to
     * zoom in.
     */
    private String getMarkerTaskBackUrl(String weburl) {
        String url = getRequestMarkerUrl(weburl, false);
        WubaUri wubaUri = new WubaUri(url);
        
        if ("1".equals(mRectDot)) {
            if (mMapView == null || mBaiduMap.getProjection() == null) {
                return null;
            }
            LatLng leftDownGeoPoint = null;
            LatLng rightUpGeoPoint = null;
            try {
                leftDownGeoPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point(0, mMapView.getHeight()));
                rightUpGeoPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point(mMapView.getWidth(), 0));
            } catch (Exception e) {
                LOGGER.e(TAG, e.getMessage(), e);
                rightUpGeoPoint = null;
            }
            if (leftDownGeoPoint == null || rightUpGeoPoint == null) {
                return null;
            }
            try {
                double span = DistanceUtil.getDistance(leftDownGeoPoint, rightUpGeoPoint);
                if (span > 30000) {
                    ShadowToast.show(Toast.makeText(getActivity(), "亲,范围过大，请放大查看",
                            Toast.LENGTH_SHORT));
                    return null;
                }
                
            } catch (Exception e) {
                LOGGER.e(TAG, e.getMessage(), e);
                return null;
            }
            wubaUri.appendQueryParameter("coords", leftDownGeoPoint.latitude + ","
                    + leftDownGeoPoint.longitude + "," + rightUpGeoPoint.latitude + ","
                    + rightUpGeoPoint.longitude);
        } else {
            wubaUri.appendQueryParameter("coords", mCenterLat + "," + mCenterLon);
        }
        url = wubaUri.toString();
        return url;
    }
    
    /**
     * The usual marker URL, with coordinates included.
     */
    private String getRequestMarkerUrl(String weburl) {
        return getRequestMarkerUrl(weburl, true);
    }
    
    /**
     * With a distance in the data scope, the URL starts from mWebUrl with that distance added or
     * replaced; otherwise it starts from weburl with distance removed. Corner mode writes "coords"
     * as lower-left lat, lower-left lon, upper-right lat, upper-right lon, for example
     * "39.89,116.38,39.92,116.42"; other modes write the centre as "lat,lon". A null return makes
     * the caller skip the request.
     */
    private String getRequestMarkerUrl(String weburl, boolean setCoords) {
        String url;
        if (mDataScopeBean != null && !TextUtils.isEmpty(mDataScopeBean.getDistance())) {
            String distanceParam = "distance=" + mDataScopeBean.getDistance();
            url = UrlUtils.addReplaceParam(mWebUrl, distanceParam);
        } else {
            url = UrlUtils.removeUrlParam(weburl, "distance");
        }
        WubaUri wubaUri = new WubaUri(url);
        
        if(setCoords){
            if ("1".equals(mRectDot)) {
                if (mMapView == null || mBaiduMap.getProjection() == null) {
                    return null;
                }
                LatLng leftDownGeoPoint = null;
                LatLng rightUpGeoPoint = null;
                try {
                    leftDownGeoPoint = mBaiduMap.getProjection().fromScreenLocation(
                            new Point(0, mMapView.getHeight()));
                    rightUpGeoPoint = mBaiduMap.getProjection().fromScreenLocation(
                            new Point(mMapView.getWidth(), 0));
                } catch (Exception e) {
                    LOGGER.e(TAG, e.getMessage(), e);
                    rightUpGeoPoint = null;
                }
                if (leftDownGeoPoint == null || rightUpGeoPoint == null) {
                    return null;
                }
                try {
                    double span = DistanceUtil.getDistance(leftDownGeoPoint, rightUpGeoPoint);
                    // A view whose corner-to-corner distance from DistanceUtil is over 30000 is
                    // refused; the caller then starts no request and keeps the markers already
                    // shown.
                    if (span > 30000) {
                        ShadowToast.show(Toast.makeText(getActivity(), "亲,范围过大，请放大查看",
                                Toast.LENGTH_SHORT));
                        return null;
                    }
                } catch (Exception e) {
                    LOGGER.e(TAG, e.getMessage(), e);
                    return null;
                }
                LOGGER.d(TAG, "leftDownGeoPoint:" + leftDownGeoPoint);
                wubaUri.appendQueryParameter("coords", leftDownGeoPoint.latitude + ","
                        + leftDownGeoPoint.longitude + "," + rightUpGeoPoint.latitude + ","
                        + rightUpGeoPoint.longitude);
            } else {
                wubaUri.appendQueryParameter("coords", mCenterLat + "," + mCenterLon);
            }
        }
        url = wubaUri.toString();
        // Common parameters are added in a fixed order. Marker URLs end with "-6=1", and sift URLs
        // set the same key to 0.
        url = UrlUtils.judgeDomain(url);
        url = SiftUrlUtils.addV1(url);
        url = SiftUrlUtils.addmappType(url);
        url = SiftUrlUtils.addOs(url);
        url = SiftUrlUtils.addRandom(url);
        url = UrlUtils.addVersion(url);
        url = SiftUrlUtils.removeFilter0(url);
        url = UrlUtils.addReplaceParam(url, "-6=1");
        return url;
    }
    
    /**
     * URL handed to the list view when switching. Its coordinates are the location strings mLat
     * and mLon, not the current map centre.
     */
    private String getRequestWebUrl(String weburl) {
        String url = weburl;
        url = UrlUtils.judgeDomain(url);
        url = SiftUrlUtils.addV1(url);
        url = SiftUrlUtils.removeFilter0(url);
        url = SiftUrlUtils.addmappType(url);
        url = SiftUrlUtils.addOs(url);
        url = SiftUrlUtils.addRandom(url);
        url = UrlUtils.addVersion(url);
        url = UrlUtils.addReplaceParam(url, "-6=1");
        
        url = UrlUtils.addReplaceParam(url, "coords=" + mLat + "," + mLon);
        return url;
    }
    
    /**
     * Returns null when the data scope turns filtering off. Corner mode here has no span limit, so
     * sift data still loads when the marker request is refused for a too-wide view. Without a map
     * or projection, the centre coordinates are used instead.
     */
    private String getRequestSiftUrl(String weburl) {
        
        if (mDataScopeBean != null && !mDataScopeBean.isFilter()) {
            return null;
        }
        String url = weburl;
        url = UrlUtils.judgeDomain(url);
        url = SiftUrlUtils.addmappType(url);
        url = SiftUrlUtils.addOs(url);
        url = SiftUrlUtils.addRandom(url);
        url = UrlUtils.addVersion(url);
        url = UrlUtils.addReplaceParam(url, "-6=0");
        WubaUri wubaUri = new WubaUri(url);
        if ("1".equals(mRectDot) && mMapView != null && mBaiduMap.getProjection() != null) {
            if (mMapView == null || mBaiduMap.getProjection() == null) {
                return null;
            }
            LatLng leftDownGeoPoint = null;
            LatLng rightUpGeoPoint = null;
            try {
                leftDownGeoPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point(0, mMapView.getHeight()));
                rightUpGeoPoint = mBaiduMap.getProjection().fromScreenLocation(
                        new Point(mMapView.getWidth(), 0));
            } catch (Exception e) {
                LOGGER.e(TAG, e.getMessage(), e);
                rightUpGeoPoint = null;
            }
            if (leftDownGeoPoint == null || rightUpGeoPoint == null) {
                return null;
            }
            LOGGER.d(TAG, "leftDownGeoPoint:" + leftDownGeoPoint);
            wubaUri.appendQueryParameter("coords", leftDownGeoPoint.latitude + ","
                    + leftDownGeoPoint.longitude + "," + rightUpGeoPoint.latitude + ","
                    + rightUpGeoPoint.longitude);
        } else {
            wubaUri.appendQueryParameter("coords", mCenterLat + "," + mCenterLon);
        }
        url = wubaUri.toString();
        
        return url;
    }
    
    /**
     * Marker request. The exception field separates a failure from an empty result: an empty or
     * null result without an exception still clears the markers and shows a "no info" toast.
     */
    private class RequestMarkerTask extends ConcurrentAsyncTask<String, Void, Group<MarkerBean>> {
        private Exception mException;
        
        @Override
        protected void onPreExecute() {
            // The spinner takes the place of the back-to-position button until the result arrives.
            mMoveMapLoading.setVisibility(View.VISIBLE);
            mBackToMyPoistion.setVisibility(View.GONE);
        }
        
        @Override
        protected Group<MarkerBean> doInBackground(String... params) {
            Group<MarkerBean> group = null;
            try {
                group = AppHelper.getAppApi().requestMarker(params[0]);
            } catch (Exception e) {
                mException = e;
                LOGGER.e(TAG, "get marker error", e);
            }
            return group;
        }
        
        @Override
        protected void onCancelled() {
            // The counter only changes outside drag mode, to balance the increment made in
            // executeRequestMarkerTask.
            LOGGER.d(TAG, "RequestMarkerTask onCancelled");
            if (!isDragMap()) {
                mLoadingCount--;
            }
        }
        
        @Override
        protected void onPostExecute(Group<MarkerBean> result) {
            mMoveMapLoading.setVisibility(View.GONE);
            mBackToMyPoistion.setVisibility(View.VISIBLE);
            
            if (mException == null) {
                // Old markers are only cleared on success, so a failed refresh leaves the previous
                // markers on the map.
                mMapUtil.clearMarkers();
                if (result != null && result.size() > 0) {
                    for (MarkerBean bean : result) {
                        // Point type "1" beans get an icon drawn from their cluster view; all
                        // others share the plain marker drawable.
                        if ("1".equals(bean.getPointMapType())) {
                            View popView = buildPopView(bean);
                            BitmapDescriptor descriptor = BitmapDescriptorFactory
                                    .fromView(popView);
                            bean.setIcon(descriptor);
                            bean.setHeight(popView.getHeight());
                            bean.setWidth(popView.getWidth());
                        } else {
                            BitmapDescriptor descriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.wb_mapmarkar);
                            bean.setIcon(descriptor);
                        }
                    }
                    mMapUtil.addMarkers(result);
                } else {
                    ShadowToast.show(Toast.makeText(getActivity(), R.string.nearlist_noinfo,
                            Toast.LENGTH_SHORT));
                }
                if (!isDragMap()) {
                    mLoadingCount--;
                    if (mLoadingCount == 0 && mErrorCount == 0) {
                        showSift();
                        mRequestLoading.stateToNormal();
                    }
                }
            } else if (!isDragMap()) {
                mLoadingCount--;
                if (mErrorCount == 0) {
                    mRequestLoading.setTag("REQUEST_MARKER_TASK_FAIL");
                } else if (mErrorCount == 1) {
                    mRequestLoading.setTag("REQUEST_MARKER_AND_CMCS_TASK_FAIL");
                }
                mErrorCount++;
            }
            LOGGER.d(TAG, "RequestMarkerTask onPostExecute errorCount=" + mErrorCount + "|loadingCount="
                    + mLoadingCount);
            // When the batch has settled, the error count returns to 0 so the next batch starts
            // with a clean tag choice.
            if (!isDragMap() && mLoadingCount == 0) {
                mErrorCount = 0;
            }
        }
    }
    
    /**
     * Sift request. Success needs both no exception and a non-null result.
     */
    private class RequestCMCSTask extends ConcurrentAsyncTask<String, Void, FilterBean> {
        private Exception mException;
        
        @Override
        protected void onPreExecute() {
            // The sift bar stays hidden until the data arrives or showSift restores it.
            mSiftView.setVisibility(View.GONE);
        }
        
        @Override
        protected FilterBean doInBackground(String... params) {
            FilterBean filterBean = null;
            try {
                filterBean = AppHelper.getAppApi().requestCMCSDate(params[0]);
            } catch (Exception e) {
                mException = e;
                LOGGER.e(TAG, "requestCMCS error", e);
            }
            return filterBean;
        }
        
        @Override
        protected void onCancelled() {
            LOGGER.d(TAG, "RequestCMCSTask onCancelled");
            // Balances the increment made in executeRequestCmcsTask and puts the dialog back to
            // normal.
            mLoadingCount--;
            mRequestLoading.stateToNormal();
        }
        
        @Override
        protected void onPostExecute(FilterBean result) {
            mLoadingCount--;
            if (mException == null && result != null) {
                
                mFilterBean = result;
                // The distance filter is stripped before the bar is rebuilt, so the sift view
                // never offers it.
                mFilterBean.removeDistanceFilter();
                if (mLoadingCount == 0 && mErrorCount == 0) {
                    showSift();
                    mRequestLoading.stateToNormal();
                }
                mSiftProfession.refreshSiftView(mFilterBean);
            } else {
                // While visible, a failure opens the retry dialog, and the tag names both requests
                // when the marker request already failed. For example: the sift request fails
                // first, count 2 goes to 1, the dialog shows "REQUEST_CMCS_TASK_FAIL", errors 1. A
                // later marker failure then only changes the tag to the combined one. While
                // hidden, only the tag is stored for onHiddenChanged.
                if (!isHidden()) {
                    if (mErrorCount == 0) {
                        mRequestLoading.stateToResult("REQUEST_CMCS_TASK_FAIL",
                                getString(R.string.nearlist_map_loadFail),
                                getString(R.string.dialog_again), getString(R.string.dialog_cancel));
                    } else if (mErrorCount == 1) {
                        mRequestLoading.stateToResult("REQUEST_MARKER_AND_CMCS_TASK_FAIL",
                                getString(R.string.nearlist_map_loadFail),
                                getString(R.string.dialog_again), getString(R.string.dialog_cancel));
                    }
                } else {
                    if (mErrorCount == 0) {
                        mRequestLoading.setTag("REQUEST_CMCS_TASK_FAIL");
                    } else if (mErrorCount == 1) {
                        mRequestLoading.setTag("REQUEST_MARKER_AND_CMCS_TASK_FAIL");
                    }
                }
                mErrorCount++;
            }
            LOGGER.d(TAG, "RequestCMCSTask onPostExecute errorCount=" + mErrorCount + "|loadingCount="
                    + mLoadingCount);
            if (mLoadingCount == 0) {
                mErrorCount = 0;
            }
        }
    };
    
    /**
     * The count goes up before the URL is built, and goes back down when no URL comes out, for
     * example when the view is too wide. This keeps the count matched to the requests actually
     * running.
     */
    private void executeRequestMarkerTask(String weburl) {
        if (!isDragMap()) {
            mLoadingCount++;
        }
        String url = getRequestMarkerUrl(weburl);
        if (TextUtils.isEmpty(url)) {
            if (!isDragMap()) {
                mLoadingCount--;
            }
            return;
        }
        cancelRequestMarkerTask();
        mRequestMarkerTask = new RequestMarkerTask();
        mRequestMarkerTask.execute(url);
        LOGGER.i(TAG, "executeRequestMarkerTask url = " + url);
    }
    
    /**
     * Same flow as executeRequestMarkerTask, except the URL comes from getMarkerTaskBackUrl, which
     * puts the coordinates last.
     */
    private void executeRequestMarkerTaskBack(String weburl) {
        if (!isDragMap()) {
            mLoadingCount++;
        }
        String url = getMarkerTaskBackUrl(weburl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cancelRequestMarkerTask();
        mRequestMarkerTask = new RequestMarkerTask();
        mRequestMarkerTask.execute(url);
        LOGGER.i(TAG, "executeRequestMarkerTask url = " + url);
    }
    
    /**
     * Once the old request is cancelled, the spinner and back button are reset, unless the
     * activity is gone or finishing.
     */
    private void cancelRequestMarkerTask() {
        if (mRequestMarkerTask != null) {
            AsyncTaskUtils.cancelTaskInterrupt(mRequestMarkerTask);
            mRequestMarkerTask = null;
        }
        if (getActivity()==null || getActivity().isFinishing()) {
            return;
        }
        if(mMoveMapLoading != null){
            mMoveMapLoading.setVisibility(View.GONE);
        }
        
        if(mBackToMyPoistion != null){
            mBackToMyPoistion.setVisibility(View.VISIBLE);
        }
    }
    
    private boolean isDragMap() {
        return "1".equals(mMoveMap);
    }
    
    /**
     * Makes the sift bar visible and puts the loading dialog back to normal, but only while the
     * activity is alive.
     */
    private void showSift() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mSiftView != null) {
                mSiftView.setVisibility(View.VISIBLE);
            }
            
            if (mRequestLoading != null) {
                this.mRequestLoading.stateToNormal();
                
            }
        } else {
            return;
        }
        
    }
    
    private void addEndLinstener() {
        if (mIsAddDragMapLinstener) {
            return;
        }
        mIsAddDragMapLinstener = true;
    }
    
    /**
     * When switching to the list view, sends a protocol JSON whose URL is built by
     * getRequestWebUrl, along with the list key. Other directions use the parent's bundle.
     */
    @Override
    public Bundle onChangeDataBundle(boolean isToList) {
        if (isToList) {
            Bundle mBundle = new Bundle();
            PageJumpBean pageJumpBean = new PageJumpBean();
            String requestUrl = getRequestWebUrl(mWebUrl);
            pageJumpBean.setTitle(getPageJumpBean().getTitle());
            pageJumpBean.setUrl(requestUrl);
            pageJumpBean.setListname(mListName);
            mBundle.putSerializable("protocol", pageJumpBean.toAllJson());
            mBundle.putSerializable("tag_list_url_key", mUrlKey);
            return mBundle;
        }
        return super.onChangeDataBundle(isToList);
    }
    
    /**
     * Hiding only closes the overlap pop-up. When shown again after a sift change, the watcher
     * flag is read and cleared at once, so the reload happens once per change. State is then
     * rebuilt from the arguments, and markers reload through whichever path the existing data
     * allows. Without a sift change, whatever failed while hidden is retried, based on the stored
     * tag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LOGGER.d(TAG, "onHiddenChanged,,hidden:" + hidden);
        if (hidden) {
            if (mMapListPopcontroller != null) {
                mMapListPopcontroller.dismissDialog();
            }
            return;
        }
        boolean isSift = mSiftWatcher.isSift();
        mSiftWatcher.setSift(false);
        if (isSift) {
            mSiftProfession.disAppearSiftView();
            cancelAllTasks();
            initDataFromIntent(getArguments());
            if (mFilterBean != null) {
                if (mDataScopeBean != null && !mDataScopeBean.isFilter()) {
                    mSiftProfession.disAppearSiftView();
                } else {
                    mSiftProfession.refreshSiftView(mFilterBean);
                }
                // With sift data already present, the camera goes back to the first fix and only
                // markers reload.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentLocation));
                executeRequestMarkerTask(mWebUrl);
            } else if (!TextUtils.isEmpty(mLat) && !TextUtils.isEmpty(mLon)) {
                setCoordinateByCid();
            } else {
                updateObserver();
            }
        } else if (mRequestLoading.getTag() == "LOCATION_UPDATA_FAIL" && (TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLon))) {
            updateObserver();
        } else if (mRequestLoading.getTag() == "REQUEST_CMCS_TASK_FAIL") {
            executeRequestCmcsTask(mWebUrl);
        } else if (mRequestLoading.getTag() == "REQUEST_MARKER_TASK_FAIL") {
            executeRequestMarkerTask(mWebUrl);
        } else if (mRequestLoading.getTag() == "REQUEST_MARKER_AND_CMCS_TASK_FAIL") {
            executeRequestCmcsTask(mWebUrl);
            executeRequestMarkerTask(mWebUrl);
        }
    }
    
    /**
     * Dialog buttons. Left retries the request named by the tag, or restarts location updates
     * after a location failure. Right falls back to city coordinates after a location failure, or
     * otherwise just shows the sift bar again.
     */
    RequestLoadingDialog.OnButClickListener mButClickListener = new RequestLoadingDialog.OnButClickListener() {
        
        @Override
        public void onLeft(RequestLoadingDialog.State state, Object arrti) {
            mRequestLoading.stateToNormal();
            String attr = (String) arrti;
            if ("REQUEST_MARKER_TASK_FAIL".equals(attr)) {
                executeRequestMarkerTask(mWebUrl);
            } else if ("REQUEST_CMCS_TASK_FAIL".equals(attr)) {
                executeRequestCmcsTask(mWebUrl);
            } else if ("REQUEST_MARKER_AND_CMCS_TASK_FAIL".equals(attr)) {
                executeRequestMarkerTask(mWebUrl);
                executeRequestCmcsTask(mWebUrl);
            } else if ("LOCATION_UPDATA_FAIL".equals(arrti)) {
                AppHelper.get().requestLocationUpdates();
            }
            
        }
        
        @Override
        public void onRight(RequestLoadingDialog.State state, Object arrti) {
            if ("LOCATION_UPDATA_FAIL".equals(arrti)) {
                setCoordinateByCid();
            } else {
                showSift();
            }
            mRequestLoading.stateToNormal();
        }
    };
    
    /**
     * Pressing back on the dialog after a location failure also falls back to the city
     * coordinates, so the map still gets a centre.
     */
    RequestLoadingDialog.OnBackListener mBackListener = new RequestLoadingDialog.OnBackListener() {
        
        @Override
        public boolean onBack() {
            if ("LOCATION_UPDATA_FAIL".equals(mRequestLoading.getTag())) {
                setCoordinateByCid();
            }
            return false;
        }
    };
    
    private SiftProfession.OnSiftActionListener mControllerActionListener = new SiftProfession.OnSiftActionListener() {
        
        @Override
        public void siftActionCallBack(Bundle bundle, SiftProfession.SiftActionEnum actionEnum) {
            FilterDataBean exitSiftDataBundle = (FilterDataBean) bundle
                    .getSerializable("SIFT_EXIT_BUNDLE");
            // A filter exit brings a new URL. Markers and sift reload from it, and the host
            // activity is told so other tabs can react, when the host is an
            // InfoListFragmentActivity.
            if (exitSiftDataBundle != null) {
                mWebUrl = InfoListBusinessUtils.authorityAppend(exitSiftDataBundle.getUrl());
                LOGGER.d(TAG, "filterUrl:" + mWebUrl);
                LoadDataUrl(mWebUrl);
                if (getActivity() instanceof InfoListFragmentActivity) {
                    ((InfoListFragmentActivity) getActivity()).setSiftWatchChange();
                }
            }
        }
    };
    
    /**
     * Closes any open sift dialog before the view switches.
     */
    @Override
    public void onClickChangeMap() {
        SiftProfession siftController = mSiftProfession;
        if (siftController != null) {
            siftController.disMissDialog();
        }
    }
    
    @Override
    protected ActionCtrl onMatchActionCtrl(String actionType) {
        return null;
    }

	/**
	 * A first back press while the loading dialog is showing only puts the dialog back to normal.
	 * Otherwise the open pop-ups are closed, and HomeActivity is started first when
	 * TaskUtil.isReedToStartHome says so. The activity then finishes with a slide transition.
	 */
	@Override
	public boolean onBack() {
		if(mRequestLoading!=null && mRequestLoading.isShowing()){
            mRequestLoading.stateToNormal();
		  return true;
		}
		
		if(mSiftProfession!=null){
		    mSiftProfession.disMissDialog();
		}
		if(mMapListPopcontroller!=null){
            mMapListPopcontroller.dismissDialog();
        }
		if(getActivity() == null){
			return false;
		}
		
		if(TaskUtil.isReedToStartHome(getActivity())){
			HomeActivity.startHomeActivity(getActivity());
		}
		getActivity().finish();
		ActivityUtils.acitvityTransition(getActivity(),
				R.anim.slide_in_left,
				R.anim.slide_out_left);
		return true;
	}
    
}
