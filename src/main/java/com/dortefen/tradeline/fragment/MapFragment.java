/*
 * Shows listings as markers on a Baidu map with a filter bar above it, and reloads both from one
 * page-info request. onAttach copies the fragment arguments into the shared request map
 * mDataParams and the filter string mFilterParams. onActivityCreated starts a location request. A
 * successful fix centers the map and, one second later, asks for markers and filters together.
 * executeRequestTask writes coordinates and filters into mDataParams and runs a RequestDataTask on
 * a copy of it. Marker-only requests use mMarkerTask and the others use mDataTask, and each start
 * cancels the task of the same kind. A result replaces every marker and refreshes the filter bar.
 * A failure leaves a tag on mRequestLoading, and that dialog's retry button uses the tag to rerun
 * the same request type.
 */
package com.dortefen.tradeline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.fragment.MapListPopController;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.model.MarkerBean;
import com.dortefen.tradeline.R;
import com.dortefen.car.carfilter.FilterController;
import com.dortefen.car.carfilter.FilterProfession;
import com.dortefen.tradeline.filter.GetFilterController;
import com.dortefen.tradeline.model.BaseListBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.MapBean;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.network.TradeLineHttpApi;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.search.PanelScrollListener;
import com.dortefen.tradeline.utils.CommActionJumpManager;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.BaiduMapUtils;
import com.dortefen.utils.MapUtil;
import com.dortefen.utils.TaskUtil;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 地图模式Fragment：展示定位、标记点和筛选条件。
 */
public class MapFragment extends MessageFragment implements IPage, View.OnClickListener, GetFilterController, PanelScrollListener{
	private static final String TAG = "MapFragment";

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private View mBackToMyPoistion;

	private RequestLoadingDialog mRequestLoading;

	private BitmapDescriptor mPopBitmap;

	private Bitmap mPinMarker;

	private View mFilterview;

	private MapUtil mMapUtil;

	private InfoWindow mInfoWindow;

	/**
	 * The marker last tapped, or last picked from the overlap list. clickPop reads only this
	 * field, so it must be set before clickPop runs.
	 */
	private MarkerBean mMapMarker;

	private MapListPopController mMapListPopcontroller;

	private FilterProfession mFilterProfession;

	/**
	 * Message and button texts for the location-failure dialog, loaded in onAttach.
	 */
	private String mError, mRepeat, mCancel;

	/**
	 * Request parameters shared by every request. Keys build up over time (params, localName,
	 * maptype, tabkey, coordinates, filterParams), and each task gets its own copy.
	 */
	private HashMap<String, String> mDataParams = new HashMap<String, String>();

	/**
	 * mFilterParams is the JSON string of the current filter choices, sent as "filterParams".
	 * mJumpProtocol is the base action used when a region marker is opened.
	 */
	private String mDataUrl, mListName, mParams, mFilterParams, mJumpProtocol;

	/**
	 * Map center as strings. A location fix or the back-to-my-position button sets them. The
	 * circle query and the city fallback read them.
	 */
	private String mCenterLat, mCenterLon, mMetaUrl;

	private String mCateId, mCateName;

	/**
	 * Set only by the first successful fix. Later fixes change mCenterLat/mCenterLon but leave
	 * this value alone.
	 */
	private LatLng mCurrentLocation;
	
	private LatLng mCenter;

	/**
	 * mMarkerTask runs MARKER loads only, and mDataTask runs FILTER and BOTH loads, so the two
	 * kinds can overlap. onDestroy cancels both.
	 */
	private RequestDataTask mDataTask, mMarkerTask;

	/**
	 * mMoveMap comes from "drag_dot" and decides whether back-to-my-position reloads markers.
	 * mRectDot comes from "screen_dot" and picks the visible-rectangle query over the
	 * center-circle query. mIsOnClickPop is set in clickPop and cleared in onResume.
	 */
	private boolean mMoveMap, mRectDot, mIsOnClickPop;
	
	private boolean mClickMyLoc;


	/**
	 * Shown in place of the back-to-my-position button while a location or marker load is running.
	 */
	private ProgressBar mMoveMapLoading;

	private TabDataBean mTabDataBean;

	/**
	 * Filled in onAttach only when the initial filter params hold exactly one key, "param1077",
	 * with a non-empty value. Every later filter selection is combined with it.
	 */
	private HashMap<String, String> mOriginalFilterParam = new HashMap<String, String>();

	// 监听筛选条件点击控件回调
	FilterProfession.OnFilterActionListener mFilterActionListener = new FilterProfession.OnFilterActionListener() {
		@Override
		public void filterActionCallBack(Bundle actionInfo) {
			// A non-empty select action wins: the page jumps away and no request is made.
			// Otherwise the new selection is stored and both markers and filters reload.
			String action = actionInfo.getString("FILTER_SELECT_ACTION");
			LOGGER.w(TAG, "action = " + action);
			if (!TextUtils.isEmpty(action)) {
				PageTransferManager.jump(getActivity(), action);
				return;
			} else {
				mFilterParams = actionInfo.getString("FILTER_SELECT_PARMS");
				// Combines the new selection with mOriginalFilterParam before it replaces
				// mFilterParams.
				String params = JsonUtils.addOrginalParams(mFilterParams, mOriginalFilterParam);
				mFilterParams = params;
				
				LOGGER.d("maolei","filter:" + mFilterParams);

				executeRequestTask(LoadType.BOTH);
			}
		}

		@Override
		public void filterNavCallBack(Bundle bundle) {
			// the map page shows no navigation area in its filter bar
		}
	};
	
	private AdapterView.OnItemClickListener mPopListItemListener = new AdapterView.OnItemClickListener(){  
	  
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            // Stores the chosen row first, because clickPop reads mMapMarker rather than taking an
            // argument.
            mMapMarker = (MarkerBean) parent.getItemAtPosition(position);
            clickPop();
            mMapListPopcontroller.dismissDialog();
            ActionLogUtils.writeActionLogNC(getActivity(), "area", "click");
        }  
    }; 
    
    /**
	 * 浮层按钮监听事件
	 */
	RequestLoadingDialog.OnButClickListener mButClickListener = new RequestLoadingDialog.OnButClickListener() {

		@Override
		public void onLeft(RequestLoadingDialog.State state, Object tag) {
			// The left button is the retry button. The dialog's tag records which request failed,
			// and the matching load type is rerun: for example, "REQUEST_CMCS_TASK_FAIL" from a
			// failed FILTER task reruns only FILTER. A location failure asks for new location
			// updates instead.
			mRequestLoading.stateToNormal();
			String tagStr = (String) tag;
			if ("REQUEST_MARKER_TASK_FAIL".equals(tagStr)) {
				executeRequestTask(LoadType.MARKER);
			} else if ("REQUEST_CMCS_TASK_FAIL".equals(tagStr)) {
				executeRequestTask(LoadType.FILTER);
			} else if ("REQUEST_MARKER_AND_CMCS_TASK_FAIL".equals(tagStr)) {
				executeRequestTask(LoadType.BOTH);
			} else if ("LOCATION_UPDATA_FAIL".equals(tag)) {
				LocationObserable.getInstance(getActivity()).requestLocationUpdates();
			}
		}

		@Override
		public void onRight(RequestLoadingDialog.State state, Object tag) {
			// The right button is cancel. After a location failure it falls back to the stored
			// center or the city coordinates. After other failures it shows the filter bar again,
			// which FILTER and BOTH loads hide in onPreExecute.
			if("LOCATION_UPDATA_FAIL".equals(tag)) {
				setCoordinateByCid();
			} else {
				showSift();
			}
			mRequestLoading.stateToNormal();
		}

	};

	RequestLoadingDialog.OnBackListener mBackListener = new RequestLoadingDialog.OnBackListener() {

		@Override
		public boolean onBack() {
			// Backing out of the location-failure dialog takes the same coordinate fallback as
			// cancel.
			if("LOCATION_UPDATA_FAIL".equals(mRequestLoading.getTag())) {
				setCoordinateByCid();
			} 
			return false;
		}
	};

    /**
     * Reads the fragment arguments, so getArguments() must be non-null here. It also seeds
     * mDataParams before onCreateView passes that map to the filter bar.
     */
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMetaUrl = getArguments().getString("meta_flag");
		mCateId = getArguments().getString("cateid_flag");
		mListName = getArguments().getString("listname_flag");
		mCateName = getArguments().getString("catename_flag");
		mJumpProtocol = getArguments().getString("meta_action_flag");
		if (LOGGER.IS_OUTPUT_ANDROIDLOG){
			Serializable fragmentData = getArguments().getSerializable("FRAGMENT_DATA");
			if (fragmentData != null){
				LOGGER.d(TAG, "fragmentData=" + fragmentData + ", class=" + fragmentData.getClass() + ", classLoader=" + fragmentData.getClass().getClassLoader());
			}
		}
		// Without FRAGMENT_DATA, mDataUrl stays null and both flags stay false, so markers are
		// queried by center circle.
		mTabDataBean = (TabDataBean) getArguments().getSerializable("FRAGMENT_DATA");
		if (mTabDataBean != null) {
			mDataUrl = mTabDataBean.getTarget().get("data_url");
			mDataParams.put("tabkey", "map");
			// Boolean.parseBoolean gives false for null or any text other than "true" (case
			// ignored), so a missing flag turns the feature off.
			mMoveMap = Boolean.parseBoolean(mTabDataBean.getTarget().get("drag_dot"));
			mRectDot = Boolean.parseBoolean(mTabDataBean.getTarget().get("screen_dot"));
		}
		MetaBean metaBean = (MetaBean) getArguments().getSerializable("meta_bean_flag");
   		if (metaBean != null) {
   			mParams = metaBean.getParams();
   			mFilterParams = metaBean.getFilterParams();
			HashMap<String, String> paramMap = JsonUtils
					.parseParams(mFilterParams);
			// For example, {"param1077":"a"} is kept as the original filter, while
			// {"param1077":"a","x":"b"} and {"param1077":""} are not.
			if (paramMap != null && paramMap.keySet().size() == 1) {
				if (!TextUtils.isEmpty(paramMap.get("param1077"))) {
					mOriginalFilterParam = paramMap;
				}
			}
			// Drops the "filterLocal" key from the initial filters before any request is sent.
			removeFilterLocal();
   		}
        
        // Without a meta bean mParams is null, and HashMap stores that null under "params".
        mDataParams.put("params", mParams);
        mDataParams.put("localName", PublicPreferencesUtils.getCityDir());
        mDataParams.put("maptype", "2");
    
		mError = getString(R.string.group_location_error);
		mRepeat = getString(R.string.dialog_again);
		mCancel = getString(R.string.dialog_cancel);
	}
    
    /**
     * Parses mFilterParams, removes "filterLocal" and writes the map back as JSON. Empty input
     * returns early and stays unchanged.
     */
    private void removeFilterLocal(){
    	if(TextUtils.isEmpty(mFilterParams)){
    		return;
    	}
    	HashMap<String, String> paraMap =  JsonUtils.parseParams(mFilterParams);
    	paraMap.remove("filterLocal");
    	mFilterParams = JsonUtils.hashMapToJson(paraMap);
    }

	/**
	 * Builds the map view, dialog, marker and map-click handlers, filter bar and overlap list. The
	 * filter bar is built from mDataUrl, mListName and mDataParams, so it relies on onAttach
	 * having run first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mMapleView = inflater.inflate(R.layout.tradeline_map_view, container, false);
		mMapView = (MapView) mMapleView.findViewById(R.id.near_mapview);
		mMapView.showZoomControls(false);

		mRequestLoading = new RequestLoadingDialog(getActivity());
		mRequestLoading.setOnButClickListener(mButClickListener);
		mRequestLoading.setBackListener(mBackListener);

		mBackToMyPoistion = mMapleView.findViewById(R.id.back_to_my_poistion);
		mBackToMyPoistion.setOnClickListener(this);

		mMoveMapLoading = (ProgressBar) mMapleView.findViewById(R.id.movemap_loading);

		mMapUtil = new MapUtil(getActivity(), mMapView);
		mMapUtil.initNormalUISettings();
		mMapUtil.defaultZoom();

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		final MyLocationConfiguration.LocationMode userLocationType = MyLocationConfiguration.LocationMode.NORMAL;
		final boolean enablePoiclick = true;
		final BitmapDescriptor iconMarker = null;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(userLocationType, enablePoiclick, iconMarker));

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Returning true consumes the tap, so only showPopView handles it.
				showPopView(marker);
				return true;
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            
            @Override
            public void onMapPoiClick(MapPoi poi) {
            }
            
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes an open info window and recycles its bitmap.
                if (mInfoWindow != null) {
                    recyclePopBitmap();
                    mBaiduMap.hideInfoWindow();
                }
            }
        });

		// Decoded only so showPopView can use its height to raise the info window above the pin.
		mPinMarker = BitmapFactory.decodeResource(getResources(), R.drawable.wb_mapmarkar);

		final View bgWhite = mMapleView.findViewById(R.id.bg_white);
		// Removes the white cover view 100 ms after the layout is created.
		bgWhite.postDelayed(new Runnable() {

			@Override
			public void run() {
				bgWhite.setVisibility(View.GONE);
			}
		}, 100);

		mFilterview = mMapleView.findViewById(R.id.filter_layout); 
		mFilterProfession = new FilterProfession(getActivity(), mFilterview, mFilterActionListener, FilterProfession.filterCascadeBundle(
				mDataUrl, mListName, mDataParams, mCateName), null, false);
		mMapListPopcontroller = new MapListPopController(getActivity(), mPopListItemListener, mFilterview);
		
		return mMapleView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Location results come back through the onStateLocationSuccess, onStateLocationFail and
		// onStateLocationing overrides below.
		requestLocation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Leaving and coming back to the page clears the flag that clickPop set.
		mIsOnClickPop = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			try {
				// Any exception thrown by the map view while pausing or destroying is caught and
				// ignored.
				mMapView.onPause();
			} catch (Exception e) {
			}
		}
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			try {
				mMapView.onDestroy();
			} catch (Exception e) {
			}
		}
		AsyncTaskUtils.cancelTaskInterrupt(mMarkerTask);
		AsyncTaskUtils.cancelTaskInterrupt(mDataTask);
	}

	/**
	 * Recenters without a device fix. It prefers the last known center and otherwise uses the
	 * stored coordinates of the selected city. If neither exists it returns without moving the
	 * map. State 2 tells onStateLocationSuccess to skip the blue location dot.
	 */
	private void setCoordinateByCid() {
		ILocation.WubaLocation wubaLocation = null;
		if (!TextUtils.isEmpty(mCenterLat) && !TextUtils.isEmpty(mCenterLon)) {
			wubaLocation = new ILocation.WubaLocation(mCenterLat, mCenterLon);
		} else {
			CityCoordinateBean bean = DataCore
					.getInstance()
					.getCityDAO()
					.getCityCoordinateById(
							ActivityUtils
									.getSetCityId(getActivity()));
	
			if (bean == null || TextUtils.isEmpty(bean.getLat()) || TextUtils.isEmpty(bean.getLon())) {
				return;
			}
			wubaLocation = new ILocation.WubaLocation(bean.getLat(), bean.getLon());
		}
		// 状态2：使用城市坐标，不显示定位蓝点
		onStateLocationSuccess(new ILocation.WubaLocationData(2, wubaLocation, null));
	}

	@Override
	protected void onStateLocationSuccess(ILocation.WubaLocationData data) {
		// A fix that arrives while the fragment is not visible, or while its activity is gone or
		// finishing, is dropped.
		if (data == null || data.location == null || !isVisible() || getActivity() == null
				|| getActivity().isFinishing()) {
			return;
		}
		mCenterLat = data.location.lat;
		mCenterLon = data.location.lon;
		if(TextUtils.isEmpty(mCenterLat) || TextUtils.isEmpty(mCenterLon)){
			return;
		}
		
		
		mMoveMapLoading.setVisibility(View.GONE);
		mBackToMyPoistion.setVisibility(View.VISIBLE);
		
		// Double.valueOf throws NumberFormatException if the coordinate strings are not numeric.
		if(null == mCurrentLocation) {
		    mCurrentLocation = new LatLng(Double.valueOf(mCenterLat), Double.valueOf(mCenterLon));
		}

		// Only real fixes (state other than 2) draw the location dot. City-coordinate fallbacks
		// only move the map.
		if (null != data.location && 2 != data.state) {
			// If direction or radius is 0, radius is set to 53.8125 and direction to -1 before the
			// dot is drawn.
			if (data.location.getDerect() == 0 || data.location.getRadius() == 0) {
				data.location.setRadius(53.8125f);
				data.location.setDerect(-1);
			}

			// 设置定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(data.location.getRadius()) // 节点显示精准度
					.direction(data.location.getDerect()) // 用于定位界面蓝点显示方向
					.latitude(mCurrentLocation.latitude).longitude(mCurrentLocation.longitude).build();
			mBaiduMap.setMyLocationData(locData);

		}

		// Animates to mCurrentLocation, which is the first fix, not necessarily this one.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentLocation));
		
		// The 1 s delay lets the map settle before its projection is read. executeRequestTask does
		// nothing if the fragment has become invisible by then.
		mMapView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				executeRequestTask(LoadType.BOTH);
			}
		}, 1000);

	}

	@Override
	protected void onStateLocationFail() {
		LOGGER.e(TAG, "onStateLocationFail isVisible=" + isVisible());
		// While hidden or detached, only the tag is stored, so a later retry from the dialog can
		// still find it. Otherwise the retry/cancel dialog is shown at once.
		if (isHidden() || getActivity() == null || !isAdded()) {
			mRequestLoading.setTag("LOCATION_UPDATA_FAIL");
		} else {
			mRequestLoading.stateToResult("LOCATION_UPDATA_FAIL", mError, mRepeat, mCancel);
		}
		mMoveMapLoading.setVisibility(View.GONE);
		mBackToMyPoistion.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStateLocationing() {
		LOGGER.e(TAG, "onStateLocationing isVisible=" + isVisible());
		if (getActivity() != null) {
			ShadowToast.show(Toast.makeText(getActivity(), R.string.changecity_locationing, Toast.LENGTH_SHORT));
		}
		mMoveMapLoading.setVisibility(View.VISIBLE);
		mBackToMyPoistion.setVisibility(View.GONE);
	}
	
	@Override
	public void dismissFilter() {
		if(mFilterProfession != null) {
			mFilterProfession.disMissDialog();
		} 
	}

	/**
	 * Region markers (point type "1") open a list when other markers overlap them, or open
	 * directly when none do. Other markers get an info window. For example, a region marker with
	 * two overlapping markers shows a three-row list with the tapped marker first.
	 */
	private void showPopView(Marker marker) {
		MarkerBean markerBean = mMapUtil.getMarkerBean(marker);
		
		if (markerBean == null) {
			return;
		}
		mMapMarker = markerBean;
		
		String lat = markerBean.getLat();
		String lon = markerBean.getLon();
		
		if(TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			return;
		}
		
		if ("1".equals(markerBean.getPointMapType())) {
			ArrayList<MarkerBean> overlapList = mMapUtil.getOverlapList(markerBean);
			if (overlapList.size() > 0) {
				overlapList.add(0, markerBean);
				mMapListPopcontroller.show(overlapList);
			} else {
				clickPop();
			}
		} else {
			recyclePopBitmap();

			mPopBitmap = BaiduMapUtils.fromView(getActivity(), buildPopView(markerBean));
			InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick() {
					clickPop();
				}
			};
			LatLng ll = marker.getPosition();
			// Raises the anchor by a tenth of the pin height: with an 80 px pin, the window
			// anchors 8 px above the marker's point.
			Point p = mBaiduMap.getProjection().toScreenLocation(ll);
			p.y -= (mPinMarker.getHeight() / 10);
			LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
			mInfoWindow = new InfoWindow(mPopBitmap, llInfo, 0, infoWindowClickListener);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	
	/**
	 * Frees the last info-window bitmap so each new window starts from a fresh one.
	 */
	private void recyclePopBitmap() {
		if(mPopBitmap != null) {
			mPopBitmap.recycle();
			mPopBitmap = null;
		}
	}

	/**
	 * Region markers show the count text only when the count is non-empty. Listing markers show
	 * title, price and count.
	 */
	private View buildPopView(MarkerBean markerBean) {
		if ("1".equals(markerBean.getPointMapType())) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.map_marker_view, null);
			if (!TextUtils.isEmpty(markerBean.getRegionCount())) {
				TextView markerCount = (TextView) view.findViewById(R.id.map_marker_count);
				markerCount.setText(getString(R.string.map_house_count, markerBean.getRegionCount()));
				markerCount.setVisibility(View.VISIBLE);
			}
			return view;
		} else {
			View view = getActivity().getLayoutInflater().inflate(R.layout.map_popview, null);
			TextView markerTitle = (TextView) view.findViewById(R.id.map_marker_title);
			markerTitle.setText(markerBean.getTitle());

			TextView markerPrice = (TextView) view.findViewById(R.id.map_marker_price);
			String minprice = markerBean.getMinprice();
			if (!TextUtils.isEmpty(minprice)) {
				// Digits-only prices get "元" appended ("1200" becomes "1200元"). "面议" becomes
				// "价格面议". Any other text, such as "1200-1500", hides the price.
				if (minprice.matches("\\d+")) {
					markerPrice.setText(minprice + "元");
					markerPrice.setVisibility(View.VISIBLE);
				} else if ("面议".equals(minprice)) {
					markerPrice.setText("价格" + minprice);
					markerPrice.setVisibility(View.VISIBLE);
				} else {
					markerPrice.setVisibility(View.GONE);
				}
			} else {
				markerPrice.setVisibility(View.GONE);
			}

			String regionCount = markerBean.getRegionCount();
			// The count is shown unless it is empty or exactly "0".
			if (!TextUtils.isEmpty(regionCount) && !"0".equals(regionCount)) {
				TextView markerCount = (TextView) view.findViewById(R.id.map_marker_count);
				markerCount.setText(getString(R.string.map_count, markerBean.getRegionCount()));
				markerCount.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	/**
	 * Opens the page for mMapMarker, which must be non-null. A non-empty detail action is used
	 * first. Otherwise page type "0" opens a region list, "1" a detail page and "2" a URL, and any
	 * other type does nothing.
	 */
	private void clickPop() {
		mIsOnClickPop = true;
		MarkerBean markerBean = mMapMarker;
		ActionLogUtils.writeActionLogNC(getActivity(), "nearbylist", "thumbtack");
		if (!TextUtils.isEmpty(markerBean.getDetailAction())) {
			PageTransferManager.jump(getActivity(), markerBean.getDetailAction());
		} else {
			// 商圈
			if ("0".equals(markerBean.getPagetype())) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("maptitle", markerBean.getRegionName());
				// Copies each key of the marker's params JSON into the jump parameters. If parsing
				// fails, the error is logged and the jump still carries "maptitle".
				try {
					String metaParams = markerBean.getParams();
					JSONObject metaParamJson = new JSONObject(metaParams);
					Iterator<String> iterator = metaParamJson.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						params.put(key, metaParamJson.getString(key));
					}
				} catch (Exception e1) {
					LOGGER.e(TAG, e1.getMessage(), e1);
				}

				try {
					// Builds the list action from mJumpProtocol, the current filters and the
					// region params, and adds the marker's coordinates as extras. Any failure is
					// logged and no page opens.
					String action = ListBusinessUtils.addParams(mJumpProtocol, mFilterParams, params);
					Intent intent = PageTransferManager.getJumpIntentByProtocol(getActivity(), action);
					intent.putExtra("map_item_lat", markerBean.getLat());
					intent.putExtra("map_item_lon", markerBean.getLon());
					startActivity(intent);
				} catch (Exception e) {
					LOGGER.e(TAG, e.getMessage(), e);
				}
				// 详情页
			} else if ("1".equals(markerBean.getPagetype())) {
				PageJumpBean bean = new PageJumpBean();
				bean.setPageType("detail");
				bean.setSourceFlag(PageJumpBean.SourceFlag.NEARMAP);
				bean.setTitle(getString(R.string.nearlist_title_detail));
				bean.setUrl(markerBean.getUrl());
				ActivityUtils.jumpNewPage(getActivity(), bean);
			}else if("2".equals(markerBean.getPagetype())){
				// Type "2" jumps only when the URL is non-empty.
				if(!TextUtils.isEmpty(markerBean.getUrl()))
				{CommActionJumpManager.jump(getActivity(), markerBean.getUrl());}
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back-to-my-position recenters on the first fix and resets the stored center to it.
		// Markers reload only when dragging is enabled.
		if (v.getId() == R.id.back_to_my_poistion) {
			if(mCurrentLocation == null) {
				return;
			}
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrentLocation));
			mCenterLat = String.valueOf(mCurrentLocation.latitude);
			mCenterLon = String.valueOf(mCurrentLocation.longitude);
			if (mMoveMap) {
				executeRequestTask(LoadType.MARKER);
			}
		} else if (v.getId() == R.id.title_left_btn) {
			onBack();
		} 
	}
	
	//返回处理
	private boolean onBack() {
		// When the loading dialog is showing, back only resets it. Otherwise it closes the popups,
		// starts the home screen if TaskUtil says so, and finishes the activity. It returns false
		// only when the activity is already gone.
		if(mRequestLoading != null && mRequestLoading.isShowing()) {
			mRequestLoading.stateToNormal();
		} else {
			if(mFilterProfession != null) {
				mFilterProfession.disMissDialog();
			}
			if(mMapListPopcontroller != null) {
				mMapListPopcontroller.dismissDialog();
			}
			
			if(getActivity() == null){
				return false;
			}
			if (TaskUtil.isReedToStartHome(getActivity())) {
				ActivityUtils.startHomeActivity(getActivity());
			}
			getActivity().finish();
			ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_left, R.anim.slide_out_left);
		}
		return true;
	}
	
	

	/**
	 * Runs one page-info request. Its LoadType decides the "action" parameter and which parts of
	 * the UI are hidden before the request and restored after it.
	 */
	class RequestDataTask extends ConcurrentAsyncTask<String, Void, BaseListBean> {

		private String mLoadUrl;

		private String mListName;

		private HashMap<String, String> mParams;

		private LoadType mType;

		private Exception mException;

		public RequestDataTask(String dataUrl, String listName, HashMap<String, String> params, LoadType type) {
			mLoadUrl = dataUrl;
			mListName = listName;
			// The params are a private copy made by executeRequestTask, so the "action" key added
			// in doInBackground never reaches mDataParams.
			mParams = params;
			mType = type;

		}

		@Override
		protected void onPreExecute() {
			switch (mType) {
			case MARKER:
				showMapLoading();
				mapDragActionLog();
				break;
			case FILTER:
				hideSift();
				break;
			case BOTH:
				mapDragActionLog();
				showMapLoading();
				hideSift();
				break;
			}
		}

		@Override
		protected BaseListBean doInBackground(String... params) {
			switch (mType) {
			case MARKER:
				mParams.put("action", "getMapInfo");
				break;
			case FILTER:
				mParams.put("action", "getFilterInfo");
				break;
			case BOTH:
				mParams.put("action", "getMapInfo,getFilterInfo");
				break;
			}

			BaseListBean baseListBean = null;

			try {
				baseListBean = TradeLineHttpApi.getPageInfo(mLoadUrl, mListName, mParams);
			} catch (Exception e) {
				// The exception is kept here, but a null result alone is what signals failure in
				// onPostExecute.
				mException = e;
			}
			return baseListBean;
		}

		@Override
		protected void onPostExecute(BaseListBean result) {
			LOGGER.e(TAG, "onPostExecute isVisible=" + isVisible());
			// When the fragment is gone or hidden, the dialog is reset and the result is dropped.
			if (getActivity() == null || getActivity().isFinishing() || !isVisible()) {
				mRequestLoading.stateToNormal();
				return;
			}
			// FILTER loads never show the map spinner, so they do not hide it either.
			if (mType != LoadType.FILTER) {
				hideMapLoading();
			}
			if (result != null) {
				mRequestLoading.stateToNormal();
				// Both parts of the result are handled whatever the request type.
				dealMapData(result.getMapData());
				dealFilterData(result.getFilter());
			} else {
				switch (mType) {
				// A failed MARKER load shows no dialog. It only tags the dialog for a later retry.
				case MARKER:
					mRequestLoading.setTag("REQUEST_MARKER_TASK_FAIL");
					break;
				case FILTER:
					if (isHidden()) {
						mRequestLoading.setTag("REQUEST_CMCS_TASK_FAIL");
					} else {
						mRequestLoading.stateToResult(
								"REQUEST_CMCS_TASK_FAIL",
								getString(R.string.nearlist_map_loadFail),
								getString(R.string.dialog_again),
								getString(R.string.dialog_cancel));
					}
					break;
				case BOTH:
					if (isHidden()) {
						mRequestLoading.setTag("REQUEST_MARKER_AND_CMCS_TASK_FAIL");
					} else {
						mRequestLoading.stateToResult("REQUEST_MARKER_AND_CMCS_TASK_FAIL",
								getString(R.string.nearlist_map_loadFail), getString(R.string.dialog_again),
								getString(R.string.dialog_cancel));
					}
					break;
				default:
					mRequestLoading.stateToNormal();
				}
			}
		}

		/**
		 * Clears all existing markers first. Region markers use their rendered view as the icon
		 * and carry that view's size, while other markers use the pin drawable. An empty list
		 * shows a "no info" toast.
		 */
		private void dealMapData(MapBean mapBean) {
			mMapUtil.clearMarkers();
			if (mapBean != null && mapBean.getList().size() > 0) {
				ArrayList<MarkerBean> list = mapBean.getList();
				for (MarkerBean markerBean : list) {
					if ("1".equals(markerBean.getPointMapType())) {
						View buildPopView = buildPopView(markerBean);
						markerBean.setIcon(BaiduMapUtils.fromView(getActivity(), buildPopView));
						markerBean.setHeight(buildPopView.getHeight());
						markerBean.setWidth(buildPopView.getWidth());
					} else {
						markerBean.setIcon(BaiduMapUtils.fromResource(getActivity(), R.drawable.wb_mapmarkar));
					}
				}
				mMapUtil.addMarkers(list);
			} else {
				ShadowToast.show(Toast.makeText(getActivity(), R.string.nearlist_noinfo,Toast.LENGTH_SHORT));
			}
		}

		/**
		 * A non-null filter shows the filter bar again and rebuilds its contents.
		 */
		private void dealFilterData(FilterBean bean) {
			if (bean != null) {
				showSift();
				mFilterProfession.refreshSiftView(bean);
			}
		}

	}

	/**
	 * Logs a map drag only for the lists "zufang", "ershoufang" and "hezu".
	 */
	private void mapDragActionLog() {
		if ("zufang".equals(mListName) || "ershoufang".equals(mListName) || "hezu".equals(mListName)) {
			ActionLogUtils.writeActionLogNCWithMap(getActivity(), "map", "drag", null, mListName);
		}
	}

	/**
	 * Returns null until onCreateView has built the filter bar.
	 */
	@Override
	public FilterController getFilterController() {
		return mFilterProfession == null ? null : mFilterProfession.getFilterController();
	}

	@Override
	public void showPub() {
	}

	@Override
	public void search() {
	}
	
    @Override
    public void configBottom(ListBottomEnteranceBean bean) {
    }
	
	/**
	 * The spinner and the back-to-my-position button replace each other, so only one is visible at
	 * a time.
	 */
	private void showMapLoading() {
		mMoveMapLoading.setVisibility(View.VISIBLE);
		mBackToMyPoistion.setVisibility(View.GONE);
	}

	private void hideMapLoading() {
		mMoveMapLoading.setVisibility(View.GONE);
		mBackToMyPoistion.setVisibility(View.VISIBLE);
	}

	/**
	 * Also resets the loading dialog, which is how cancel in mButClickListener clears a failure
	 * message.
	 */
	private void showSift() {
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		mFilterview.setVisibility(View.VISIBLE);
		mRequestLoading.stateToNormal();
	}

	private void hideSift() {
		mFilterview.setVisibility(View.GONE);
	}

	enum LoadType {
		MARKER, FILTER, BOTH;
	}

	/**
	 * Returns at once while the fragment is not visible. Otherwise it writes the needed keys into
	 * mDataParams and then starts the task on a copy of that map.
	 */
	private void executeRequestTask(LoadType type) {
		if (!isVisible()) {
			return;
		}
		switch (type) {
		case MARKER:
			// addMarkerParams can return early without new coordinates. The task still runs with
			// whatever coordinates mDataParams already holds.
			addMarkerParams();
			break;
		case FILTER:
			addFilterParams();
			break;
		case BOTH:
			addMarkerParams();
			addFilterParams();
			break;
		}

		if (type == LoadType.MARKER) {

			// Cancels the earlier task of the same kind so its result cannot arrive after the
			// newer one.
			AsyncTaskUtils.cancelTaskInterrupt(mMarkerTask);
			// Every task gets its own copy of mDataParams. Keys written into mDataParams for one
			// request stay in the map for later ones.
			mMarkerTask = new RequestDataTask(mDataUrl, mListName, new HashMap<String, String>(mDataParams), type);
			mMarkerTask.execute();
		} else {
			AsyncTaskUtils.cancelTaskInterrupt(mDataTask);
			mDataTask = new RequestDataTask(mDataUrl, mListName, new HashMap<String, String>(mDataParams), type);
			mDataTask.execute();
		}
	}

	/**
	 * An empty mFilterParams leaves any earlier "filterParams" value in the map.
	 */
	private void addFilterParams() {
		if (!TextUtils.isEmpty(mFilterParams)) {
			mDataParams.put("filterParams", mFilterParams);
		}
	}

	/**
	 * Rectangle mode maps screen point (0, height) to the southwest corner and (width, 0) to the
	 * northeast corner. If the diagonal between them is over 30000 m (for example 35 km), it shows
	 * a toast and leaves the old bounds. Circle mode sends the stored center, which is null before
	 * any fix.
	 */
	private void addMarkerParams() {
		if (mRectDot) {
			LatLng southwest = null, northeast = null;
			try {
				southwest = mBaiduMap.getProjection().fromScreenLocation(new Point(0, mMapView.getHeight()));
				northeast = mBaiduMap.getProjection().fromScreenLocation(new Point(mMapView.getWidth(), 0));
			} catch(Exception e) {
				LOGGER.e(TAG, e.getMessage(), e);
			}
			if(southwest == null || northeast == null) {
				return;
			}
			try {
				// If the distance check throws, the error is logged and the bounds are still
				// written.
				if (DistanceUtil.getDistance(southwest, northeast) > 30000) {
					ShadowToast.show(Toast.makeText(getActivity(), "亲,范围过大，请放大查看", Toast.LENGTH_SHORT));
					return;
				}
			} catch (Exception e) {
				LOGGER.e(TAG, e.getMessage(), e);
			}

			mDataParams.put("startLat", String.valueOf(southwest.latitude));
			mDataParams.put("startLon", String.valueOf(southwest.longitude));
			mDataParams.put("endLat", String.valueOf(northeast.latitude));
			mDataParams.put("endLon", String.valueOf(northeast.longitude));
		} else {
			mDataParams.put("circleLat", mCenterLat);
			mDataParams.put("circleLon", mCenterLon);
		}
	}
	
    @Override
    public int getPanelScrollY() {
        return 1;
    }
    
}
