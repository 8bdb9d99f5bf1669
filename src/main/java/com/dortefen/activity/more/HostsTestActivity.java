/*
 * Test screen with five equal-height buttons built in code: one runs a Baidu nearby place search
 * around the device's current location and logs the results, and four open a React Native carpool
 * page through PageTransferManager with hard-coded JSON parameters. The map SDK is initialized in
 * onCreate before any search can be made. The single searchInstance field is shared by the click
 * handler, the asynchronous location callback and onDestroy, which destroys it and sets it to null
 * so a late callback does nothing. Resource lookups are routed through SplitInstallHelper so
 * split-delivered resources resolve.
 */
package com.dortefen.activity.more;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.map.OnWubaPoiSearchResultListener;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.walle.ext.location.SimpleLocationUtil;

import java.util.List;

import org.json.JSONObject;

public class HostsTestActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout mLayout;

    private Button mButtonPincheChengkeNew; //乘客发帖
    private Button mButtonPincheChezhuNew;  //车主发帖
    private Button mButtonPincheChengkeRewrite; //乘客修改帖
    private Button mButtonPincheChezhuRewrite;  //车主修改帖
    private Button mButtonPoi;

    /**
     * Current nearby-search object; null before the first POI click and after onDestroy.
     */
    private PoiSearch searchInstance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the buttons exist so the SDK is ready before a POI click can create a
        // PoiSearch; an init failure is reported, not thrown, so the screen still opens.
        initBaidu();

        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);

        // Every button gets height 0 and weight 1, so the five buttons split the vertical space
        // equally, each taking a fifth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        mButtonPoi = new Button(this);
        mButtonPoi.setText("拼车POI");
        mButtonPoi.setLayoutParams(params);
        mLayout.addView(mButtonPoi);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 10;

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        mButtonPincheChengkeNew = new Button(this);
        mButtonPincheChengkeNew.setText("乘客发帖");
        mButtonPincheChengkeNew.setLayoutParams(params);
        mLayout.addView(mButtonPincheChengkeNew);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        mButtonPincheChezhuNew = new Button(this);
        mButtonPincheChezhuNew.setText("车主发帖");
        mButtonPincheChezhuNew.setLayoutParams(params);
        mLayout.addView(mButtonPincheChezhuNew);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        mButtonPincheChengkeRewrite = new Button(this);
        mButtonPincheChengkeRewrite.setText("乘客修改帖");
        mButtonPincheChengkeRewrite.setLayoutParams(params);
        mLayout.addView(mButtonPincheChengkeRewrite);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        mButtonPincheChezhuRewrite = new Button(this);
        mButtonPincheChezhuRewrite.setText("车主修改帖");
        mButtonPincheChezhuRewrite.setLayoutParams(params);
        mLayout.addView(mButtonPincheChezhuRewrite);


        // All five buttons share this activity as listener; onClick tells them apart by reference.
        mButtonPincheChengkeNew.setOnClickListener(this);
        mButtonPincheChezhuNew.setOnClickListener(this);
        mButtonPincheChengkeRewrite.setOnClickListener(this);
        mButtonPincheChezhuRewrite.setOnClickListener(this);
        mButtonPoi.setOnClickListener(this);
    }

    /**
     * Catches Throwable, not just Exception, so errors such as native library load failures are
     * also wrapped in a "MapInitError" throwable and sent to the crash reporter instead of ending
     * the activity.
     */
    private void initBaidu() {
        try {
            SDKInitializer.initialize(this.getApplicationContext());
        } catch (Throwable e) {
            CatchUICrashManager.getInstance().sendToBugly(new Throwable("MapInitError", e));
        }
    }

    @Override
    public void onClick(View v) {
        if (mButtonPoi == v) {
            // A new PoiSearch is created on every click and replaces the field, after the previous
            // one is destroyed. The location callback reads the field when it fires, so it uses
            // whichever instance was created last.
            if (searchInstance != null) {
                searchInstance.destroy();
            }
            searchInstance = PoiSearch.newInstance();
            searchInstance.setOnGetPoiSearchResultListener(new HostsPoiSearchResultListener());
            // Location is fetched asynchronously; the search starts only in success, and the error
            // callback below leaves it unstarted.
            SimpleLocationUtil.getPosition(this, false, new SimpleLocationUtil.PositionCallBack() {
                @Override
                public void success(String lon, String lat, String extra) {
                    // onDestroy may have run and nulled the field before the location arrives;
                    // returning here avoids calling a destroyed search.
                    if (searchInstance == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        // The callback hands over longitude first, but LatLng takes latitude
                        // first, so the arguments are swapped here.
                        LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

                        // Asks for "美食" places within radius 2000 of the location, first page
                        // (index 0), at most 10 results per page.
                        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
                        nearbySearchOption.keyword("美食");
                        nearbySearchOption.location(location);
                        nearbySearchOption.pageNum(0);
                        nearbySearchOption.pageCapacity(10);
                        nearbySearchOption.radius(2000);
                        // Logs only whether the request was sent; the places themselves arrive
                        // later in HostsPoiSearchResultListener.
                        Log.e("puff_PoiInfo_search", "" + searchInstance.searchNearby(nearbySearchOption));
                    } else {
                        LOGGER.d("puff_PoiInfo_search", "cannot use lat & lon to find nearby");
                    }
                }

                @Override
                public void error() {

                }
            });
        } else if (mButtonPincheChengkeNew == v) {
            // Passenger new post: pinchetype "1" marks the passenger side (the car-owner buttons
            // use "0") and no infoid is sent. If a put throws, the error is only logged and the
            // jump still happens with the keys added so far.
            JSONObject json = new JSONObject();
            try {
                json.put("bundleid", "50");
                json.put("title", "我是乘客");
                json.put("url", "https://pinche.example");
                json.put("backtoroot", false);
                json.put("isfinish", true);
                json.put("pinchetype", "1");
            } catch (Exception e) {
                LOGGER.e(e);
            }
            // Login is required before the RN page of the "core" tradeline opens; the JSON is
            // passed as a string inside the jump URI.
            PageTransferManager.jump(this, new JumpEntity()
                    .setTradeline("core")
                    .setPagetype("RN")
                    .setLogin(true)
                    .setParams(json.toString()).toJumpUri());
        } else if (mButtonPincheChezhuNew == v) {
            // Car-owner new post: same keys as the passenger case but pinchetype "0" and infoid
            // "0".
            JSONObject json = new JSONObject();
            try {
                json.put("bundleid", "50");
                json.put("title", "我是车主");
                json.put("url", "https://pinche.example");
                json.put("backtoroot", false);
                json.put("isfinish", true);
                json.put("pinchetype", "0");
                json.put("infoid", "0");
            } catch (Exception e) {
                LOGGER.e(e);
            }
            PageTransferManager.jump(this, new JumpEntity()
                    .setTradeline("core")
                    .setPagetype("RN").setLogin(true)
                    .setParams(json.toString()).toJumpUri());
        } else if (mButtonPincheChengkeRewrite == v) {
            // Passenger edit: adds infoid "32072072697261", naming the post to open, with
            // pinchetype "1".
            JSONObject json = new JSONObject();
            try {
                json.put("bundleid", "50");
                json.put("title", "我是乘客");
                json.put("url", "https://pinche.example");
                json.put("backtoroot", false);
                json.put("isfinish", true);
                json.put("infoid", "32072072697261");
                json.put("pinchetype", "1");
            } catch (Exception e) {
                LOGGER.e(e);
            }
            PageTransferManager.jump(this, new JumpEntity()
                    .setTradeline("core")
                    .setPagetype("RN").setLogin(true)
                    .setParams(json.toString()).toJumpUri());
        } else if (mButtonPincheChezhuRewrite == v) {
            // Car-owner edit: same infoid as the passenger edit, with pinchetype "0".
            JSONObject json = new JSONObject();
            try {
                json.put("bundleid", "50");
                json.put("title", "我是车主");
                json.put("url", "https://pinche.example");
                json.put("backtoroot", false);
                json.put("isfinish", true);
                json.put("infoid", "32072072697261");
                json.put("pinchetype", "0");
            } catch (Exception e) {
                LOGGER.e(e);
            }
            PageTransferManager.jump(this, new JumpEntity()
                    .setTradeline("core")
                    .setPagetype("RN").setLogin(true)
                    .setParams(json.toString()).toJumpUri());
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null after destroy is what the guard in the location callback
        // relies on.
        if (searchInstance != null) {
            searchInstance.destroy();
            searchInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public AssetManager getAssets() {
        // Loads split resources into this activity on each call, then returns the normal assets.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same split loading as getAssets, so both lookup paths see split resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * Receives the asynchronous results of searchNearby and only logs them.
     */
    private class HostsPoiSearchResultListener extends OnWubaPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult result) {
            List<PoiInfo> poiInfoList = result.getAllPoi();
            // getAllPoi can return null, for example when nothing was found; in that case nothing
            // is logged.
            if (poiInfoList == null) {
                return;
            }

            for (PoiInfo i : poiInfoList) {
                Log.e("puff_PoiInfo", "name:" + i.name + ",address:" + i.address);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            Log.e("puff_PoiInfo", "name:" + result.getName() + ",price:" + result.getPrice());
        }
    }
}
