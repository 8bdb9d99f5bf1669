/*
 * Shows one location on a Baidu map. onCreate reads the coordinates and address from the launching
 * intent, centres the map on them at zoom 17 and adds a marker there. The resume, pause and
 * destroy callbacks pass the activity's lifecycle on to the MapView, which is set in onCreate, so
 * they depend on onCreate having run first.
 */
package com.dortefen.imsg.map;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dortefen.im.R;

/**
 * The place of a chat's location message on the map: centred with a marker, its address below;
 * extras "longitude", "latitude" (double) and "address".
 */
public class GmacsMapActivity extends Activity {

    private static final float ZOOM = 17f;

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_gmacs_map);
        // Missing extras default to 0, so an intent without coordinates centres the map at
        // latitude 0, longitude 0 instead of failing.
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        String address = getIntent().getStringExtra("address");

        findViewById(R.id.im_map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView addressView = findViewById(R.id.im_map_address);
        addressView.setText(address);
        // The address row is hidden when the extra is null or empty, leaving the space to the map.
        addressView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);

        mMapView = findViewById(R.id.im_map_view);
        BaiduMap map = mMapView.getMap();
        // LatLng takes latitude first, the reverse of the order in which the extras were read.
        LatLng place = new LatLng(latitude, longitude);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(place, ZOOM));
        map.addOverlay(new MarkerOptions().position(place)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.im_map_marker)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the map view before the activity's own super call, the mirror of
        // onResume, where super runs first.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
