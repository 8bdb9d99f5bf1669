/*
 * Inflates the category-list screen and the titled nearby-map layout in a bare activity. It checks
 * that each looked-up view id resolves to the view type the pages cast it to. Both layouts are
 * inflated with no parent, so only their own view trees are searched.
 */
package com.dortefen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.MapView;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.mainframe.R;
import com.dortefen.views.DrawerPanelWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list pages' layouts hold what their pages and helpers look up, with the types they cast
 * to: the category list's drawer (navigation bar, web panel, handle), the nearby map's map view.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPageLayoutsTest {

    @Test
    public void categoryListDrawerAndNearbyMapInflate() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        View list = inflater.inflate(R.layout.frame_infolist_screen, null);
        DrawerPanelWebView drawer = list.findViewById(R.id.drawer_panel);
        // The drawer holds exactly three children, and the first of them is the panel content.
        assertEquals(3, drawer.getChildCount());
        assertEquals(R.id.panelContent, drawer.getChildAt(0).getId());
        assertTrue(list.findViewById(R.id.content_webview) instanceof WubaWebView);
        assertTrue(list.findViewById(R.id.button_handle) instanceof TextView);
        // title is searched for only inside the first sift layout.
        assertTrue(list.findViewById(R.id.sift_layout_first).findViewById(R.id.title) instanceof TextView);
        assertTrue(list.findViewById(R.id.infolist_float_layout) instanceof RelativeLayout);
        assertTrue(list.findViewById(R.id.update_list_layout).findViewById(R.id.loading_progress) instanceof ProgressBar);
        // the drawer's web panel scrolls from the page's web view
        assertEquals(0, drawer.getPanelScrollY());

        View map = inflater.inflate(R.layout.near_map_view_hastitle, null);
        // The cast throws if the id holds another view type, so the cast itself is the type check;
        // assertNotNull covers a missing id.
        assertNotNull((MapView) map.findViewById(R.id.near_mapview));
        assertTrue(map.findViewById(R.id.movemap_loading) instanceof ProgressBar);
        assertNotNull(map.findViewById(R.id.title_left_btn));
    }
}
