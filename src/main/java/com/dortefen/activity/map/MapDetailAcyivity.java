/*
 * Shows one location from an intent on a map, with a marker and an info bubble. `onCreate`
 * initializes the map SDK, builds the view, and runs timed overlays: a white cover for 500 ms,
 * then a tip for 3000 ms. `initData` reads a serialized bean, or parses one from JSON, and closes
 * the screen if the coordinates are zero or unparsable. Lifecycle calls are forwarded to the
 * `MapView`. Asset and resource lookups load split resources first.
 */
package com.dortefen.activity.map;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.DetailMapBean;
import com.dortefen.frame.parse.parses.DetailMapParser;
import com.dortefen.mainframe.R;
import com.dortefen.model.MarkerBean;
import com.dortefen.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 详情地图展示Activity
 */
public class MapDetailAcyivity extends BaseActivity {
	
	private static final String TAG = MapDetailAcyivity.class.getSimpleName();
	private ImageButton mLeftBtn;
	
	private MapView mMapView;

	private BaiduMap mBaiduMap;
	
	private LatLng mCenterPoint;
	
	private MapUtil mMapUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK is initialized before `setContentView` inflates the layout that contains the
		// `MapView`.
		SDKInitializer.initialize(MapDetailAcyivity.this.getApplicationContext());
		
		setContentView(R.layout.detail_mapview);
		mMapView = (MapView)findViewById(R.id.detail_mapview_info);
		mBaiduMap = mMapView.getMap();
		mMapUtil = new MapUtil(this, mMapView);
        mMapUtil.initNormalUISettings();
        mMapUtil.defaultZoom();
		View mLeftbtn=findViewById(R.id.title_left_btn);
		mLeftbtn.setVisibility(View.VISIBLE);
		mLeftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapDetailAcyivity.this.finish();
			}
			
		});

		
		final View mBgWhite = findViewById(R.id.bg_white);
		final View mMapTIps = findViewById(R.id.detail_mapview_tips);
		//停留500ms 隐藏白屏 显示地图提示
		mBgWhite.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mBgWhite.setVisibility(View.GONE);
				mMapTIps.setVisibility(View.VISIBLE);
				mMapTIps.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMapTIps.setVisibility(View.GONE);
					}
				}, 3000);
			}
		}, 500);
		initData();
	}
	

	private void initData() {
		DetailMapBean detailMapBean = (DetailMapBean) getIntent()
		        .getSerializableExtra("DETAILMAPBEAN");
		// Falls back to parsing the "protocol" extra. If parsing fails, the bean stays null and
		// the method returns with the screen left open and the map empty.
		if(detailMapBean == null){
		    try {
		        detailMapBean = new DetailMapParser().parseWebjson(getIntent().getStringExtra("protocol"));
		    } catch (JSONException e) {
		        LOGGER.e(TAG, "initData", e);
		    }
		}
		if(detailMapBean == null){
		    return;
		}
		((TextView)findViewById(R.id.title)).setText(R.string.detail_map_title);
		
		// Both values default to 0, so a missing or non-numeric value ends in `finish`. For
		// example, lat "39.9" with an empty lon throws on lon, which stays 0. A real coordinate of
		// exactly 0 is also treated as missing.
		double latitude=0;
		double lontitude=0;
		LOGGER.d(TAG,"detailMapBean.getLat():"+detailMapBean.getLat() +"detailMapBean.getLon():"+detailMapBean.getLon());
		try {
			latitude=Double.valueOf(detailMapBean.getLat());
			lontitude=Double.valueOf(detailMapBean.getLon());
		} catch (Exception e) {
			LOGGER.e(TAG, e.getMessage(), e);
		} 
		if(latitude==0||lontitude==0){
			MapDetailAcyivity.this.finish();
			return;
		}
		mCenterPoint = new LatLng(latitude, lontitude);
		final MarkerBean markerBean=new MarkerBean();
		// The marker gets the parsed doubles converted back to strings, so "39.90" becomes "39.9".
		markerBean.setLat(String.valueOf(latitude));
		markerBean.setLon(String.valueOf(lontitude));
		markerBean.setTitle(detailMapBean.getTitle());
		List<MarkerBean> beans=new ArrayList<MarkerBean>();
		beans.add(markerBean);
		mMapUtil.addMarkers(beans);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCenterPoint));
        //等待地图加载完毕，显示气泡
        mMapView.post(new Runnable() {
            
            @Override
            public void run() {
                showPopView(markerBean);
            }
        });
		
	}
	
	/**
	 * The layout is inflated without a parent and rendered to a bitmap. It is anchored at
	 * `mCenterPoint` with no y offset and no click listener.
	 */
	private void showPopView(MarkerBean markerBean){
	    View popView = getLayoutInflater().inflate(R.layout.map_detail_popview, null);
        TextView title = (TextView) popView.findViewById(R.id.map_marker_title);
        title.setText(markerBean.getTitle());
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), mCenterPoint, 0, null);
        mBaiduMap.showInfoWindow(mInfoWindow);
	}


	/**
	 * Each lifecycle callback is forwarded to the `MapView` so that the map pauses, resumes and
	 * frees its resources along with the activity.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		LOGGER.d(TAG, "onResume:" + System.currentTimeMillis());
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}


	/**
	 * `super.getResources()` is used rather than the override below, which would recurse. Loading
	 * the split's resources on every lookup lets its layouts and strings resolve in this activity.
	 */
	@Override
	public AssetManager getAssets() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}
}
