/*
 * Shows one location on a Baidu map, read from a JSON "protocol" extra, with a marker, a tip
 * bubble and a button that opens a navigation chooser. onCreate first parses the extra into the
 * string fields, then registers a location observer, makes the status bar translucent, sizes the
 * top bar under it and finally builds the map. Only initBaiduMap reads the parsed coordinates for
 * the map, while onClick passes the raw strings on to the dialog. The map view's lifecycle is
 * forwarded from onResume, onPause and onDestroy, and onDestroy also dismisses the dialog and
 * unregisters the observer.
 */
package com.dortefen.car.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.view.NavigationChooseDialog;
import com.dortefen.commons.grant.MIUIUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles clicks for both the back button and the bubble's navigation button, telling them
 * apart by view id.
 */
public class CarMapActivity extends FragmentActivity implements View.OnClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Holds the "location" text shown in the bubble and passed to the dialog; it is an empty
     * string when the key is missing.
     */
    private String mLocationtext;
    /**
     * Longitude and latitude stay as the raw strings from the protocol, and they are converted to
     * numbers only in initBaiduMap.
     */
    private String mLng;
    private String mLat;
    private String mFullPath;
    /**
     * Created on the first navigation click and reused after that.
     */
    private NavigationChooseDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK has to be initialised before the layout containing the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.car_map_activity);
        try {
            // A JSONException is only logged, so the fields keep their default null values and
            // initBaiduMap later skips the marker.
            parseProtocol();
        } catch (JSONException e) {
            LOGGER.e("", "", e);
        }
        requestLocation();
        setupStatusBar();
        intTopBar();
        initBaiduMap();
    }

    /**
     * 解析protocol数据内容
     */
    private void parseProtocol() throws JSONException {
        String protocol = getIntent().getStringExtra("protocol");
        JSONObject jsonObject = new JSONObject(protocol);
        // optString returns an empty string for a missing key, so these fields are never null once
        // parsing succeeds.
        mLocationtext = jsonObject.optString("location");
        mLng = jsonObject.optString("lon");
        mLat = jsonObject.optString("lat");
        mFullPath = jsonObject.optString("full_path");
    }

    /**
     * 初始化地图
     */
    private void initBaiduMap() {
        mMapView = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        //去除比例尺
        mMapView.showScaleControl(false);
        //隐藏第二个子视图（图片或缩放控件）
        View child =  mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        // Both values start at 0 and the check below treats 0 as unset. If "lat" parses but "lon"
        // is empty, lat keeps its value, lng stays 0, and no marker is drawn.
        double lat = 0;
        double lng = 0;
        try {
            lat = Double.valueOf(mLat);
            lng = Double.valueOf(mLng);
        } catch (Exception e) {
            LOGGER.e("", e.getMessage(), e);
        }
        if(lat != 0  && lng != 0) {
            LatLng position = new LatLng(lat, lng);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.car_map_icon_mark);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions().position(position)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
            // The layout is inflated without a parent because the InfoWindow takes ownership of
            // the view.
            View infoView = LayoutInflater.from(this).inflate(R.layout.car_map_tips_layout, null);
            //改变view内容
            initTips(infoView);
            LatLng latLng = new LatLng(lat,lng);
            // The -80 is the info window's y offset, which lifts the bubble above the marker icon
            // at the same point.
            InfoWindow infoWindow= new InfoWindow(infoView,latLng,-80);
            mBaiduMap.showInfoWindow(infoWindow);
            // Centres the camera on the marker at zoom level 18.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(position).zoom(18).build());
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 初始化气泡框内容
     */
    private void initTips(View view){
        view.findViewById(R.id.location_btn).setOnClickListener(this);
        TextView originAddress = (TextView) view.findViewById(R.id.location_title);
        originAddress.setText(mLocationtext);
    }

    /**
     * 初始化地图上方自定义返回bar
     */
    private void intTopBar(){
        RecycleImageView backImageView = (RecycleImageView) findViewById(R.id.back_btn);
        backImageView.setOnClickListener(this);
        View layout = findViewById(R.id.title_layout);
        RelativeLayout.LayoutParams params;
        // On KITKAT and above the status bar is translucent, so the bar grows by the status bar
        // height and is padded by that amount to keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight(this);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (statusBarHeight +  getResources().getDimension(R.dimen.wb_title_full_height)));
            layout.setLayoutParams(params);
            layout.setPadding(0, statusBarHeight, 0, 0);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.wb_title_full_height));
            layout.setLayoutParams(params);
        }
    }

    /**
     * 获取通知栏高度
     */
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {

        }
        return statusBarHeight;
    }

    /**
     * 设置statusbar状态
     */
    private void setupStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The layout-fullscreen flags are set only on MIUI. The transparent status bar
                // colour below applies on every LOLLIPOP or newer device.
                if (MIUIUtils.isMIUI(this)){
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        // Removes the observer here too, in case no final location state arrived before the
        // activity closed.
        if(mLocationObserver != null){
            LocationObserable.getInstance(this).removeLocationObserver(mLocationObserver);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_btn){
            finish();
        }else if(v.getId() == R.id.location_btn){
            // Logs the click with the full_path value from the protocol.
            ActionLogUtils.writeActionLog(this, "detail", "ershouchedaohangclick", mFullPath);
            if(mDialog == null){
                mDialog = new NavigationChooseDialog(this);
            }
            // The data is refreshed on every click. It pairs the current stored location from
            // preferences with the destination's raw lat/lon strings and its text.
            mDialog.setData(PublicPreferencesUtils.getLat(),PublicPreferencesUtils.getLon(),mLat,mLng,mLocationtext);
            if(!mDialog.isShowing()){
                mDialog.show();
            }
        }
    }

    /**
     * Removing before adding keeps the observer from being registered twice. The field is assigned
     * by its initializer before onCreate runs, so the null check passes here.
     */
    private void requestLocation() {
        LOGGER.d("broker","requestLocation mLocationObserver="+mLocationObserver);
        if(mLocationObserver != null){
            LocationObserable observable = LocationObserable.getInstance(this);
            observable.removeLocationObserver(mLocationObserver);
            observable.addLocationObserver(mLocationObserver);
        }
    }

    /**
     * The observer only removes itself when a state is 1, 3 or 4, and every other state keeps it
     * registered. The data argument is cast without a check, so it must be a WubaLocationData.
     */
    private Observer mLocationObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            ILocation.WubaLocationData locationData = ((ILocation.WubaLocationData) data);
            int state = locationData.state;
            switch (state)
            {
                // 定位结束后不再监听
                case 1:
                case 3:
                case 4:
                    LocationObserable.getInstance(CarMapActivity.this).removeLocationObserver(CarMapActivity.this.mLocationObserver);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public AssetManager getAssets() {
        // Split-install resources are loaded into this context before every asset or resource
        // lookup, so views from a split module can resolve them.
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this,super.getResources());
        return super.getResources();
    }
}
