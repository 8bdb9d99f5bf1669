/*
 * Drives the map route end to end under Robolectric. A plain host activity jumps through the
 * router to car/carMap, and the started intent is replayed into a real CarMapActivity. The
 * navigate button's chooser dialog is then clicked to capture the outgoing view intent. Each step
 * feeds the next, since the map page is built from the exact intent the router produced.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.car.R;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The car detail's address action opens the map page (route car/carMap); its navigate button
 * offers the map apps and hands the route to the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class CarMapActivityTest {

    @Test
    public void addressActionOpensTheMapAndNavigateHandsTheRouteToBaiduMap() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The router needs its internal scheme set before the jump, and the URI below uses the
        // same scheme so PageTransferManager treats it as an in-app page.
        JumpSDK.init(detail, new JumpSDK.Config().setInternalScheme("wbmain"));
        String params = "{\"lat\":\"39.9\",\"lon\":\"116.4\",\"location\":\"朝阳区车市\",\"full_path\":\"1,29\"}";
        // The JSON params are URI-encoded so quotes, commas and the Chinese text survive as one
        // query value.
        PageTransferManager.jump(detail, Uri.parse("wbmain://jump/car/carMap?params=" + Uri.encode(params)));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CarMapActivity.class.getName(), intent.getComponent().getClassName());

        CarMapActivity map = Robolectric.buildActivity(CarMapActivity.class, intent).setup().get();
        // The tips layout is inflated only to get a view with the location_btn id, because onClick
        // is called directly with that view rather than through the page's own view.
        map.onClick(map.getLayoutInflater().inflate(R.layout.car_map_tips_layout, null).findViewById(R.id.location_btn));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.car_navigation_baidu).performClick();

        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        String uri = navigate.getData().toString();
        assertTrue(uri, uri.startsWith("baidumap://map/direction?"));
        // The destination is expected as lat then lon, 39.9 and 116.4, taken from the params
        // passed at the jump.
        assertTrue(uri, uri.contains("destination=latlng:39.9,116.4"));
    }
}
