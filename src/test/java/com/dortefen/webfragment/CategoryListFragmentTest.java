package com.dortefen.webfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    private CategoryListFragment start() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putString("protocol", new JSONObject().put("url", "http://127.0.0.1:1/car/index").put("title", "二手车").toString());
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pageShowsItsTitleAndTheWebCanChangeIt() throws Exception {
        CategoryListFragment fragment = start();
        assertEquals("二手车", fragment.getTitlebarHolder().mTitleTextView.getText().toString());

        fragment.getWubaWebView().dispatchAction("{\"action\":\"changetitle\",\"title\":\"买车\"}");

        assertEquals("买车", fragment.getTitlebarHolder().mTitleTextView.getText().toString());
    }

    @Test
    public void backGoesToThePageOnceItAsksForIt() throws Exception {
        CategoryListFragment fragment = start();

        fragment.getWubaWebView().dispatchAction("{\"action\":\"deviceevent\",\"type\":\"goback\",\"callback\":\"onBack\"}");
        assertFalse(fragment.isAllowBackPressed());
        assertFalse(fragment.getWubaWebView().isRecycled());

        // Unregistered, back leaves the page: its web view is released.
        fragment.getWubaWebView().dispatchAction("{\"action\":\"deviceevent\",\"type\":\"goback\"}");
        fragment.isAllowBackPressed();
        assertTrue(fragment.getWubaWebView().isRecycled());
    }
}
