/*
 * Shows a category page in a full-screen WebView and routes the jumps made inside it. The page
 * comes from the serialized jump_bean extra, or else from JSON in the protocol extra. Non-http
 * links go through the router, tagged with this activity's name. Back steps through the WebView
 * history before leaving, and the WebView is destroyed along with the activity.
 */
package com.dortefen.activity.webactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大类页（桌面快捷方式 "CategoryListActivity" 打开）：展示 jump_bean 的类目页面，点中的列表页带上
 * from_activity_name 打开，列表页据此记录足迹
 */
public class CategoryListActivity extends BaseActivity {
    private static final String TAG = "CategoryListActivity";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        // When openPage returns true, the WebView does not load the url itself, because the router
        // has already opened the page.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openPage(url);
            }
        });
        PageJumpBean jumpBean = (PageJumpBean) getIntent().getSerializableExtra("jump_bean");
        // The protocol extra is read only when jump_bean is absent, so a bean in the intent always
        // wins.
        if (jumpBean == null) {
            jumpBean = fromProtocol(getIntent().getStringExtra("protocol"));
        }
        // With no url there is nothing to load, so the activity finishes instead of showing a
        // blank page.
        if (jumpBean == null || TextUtils.isEmpty(jumpBean.getUrl())) {
            LOGGER.e(TAG, "no category page to show");
            finish();
            return;
        }
        if (!TextUtils.isEmpty(jumpBean.getTitle())) {
            setTitle(jumpBean.getTitle());
        }
        mWebView.loadUrl(jumpBean.getUrl());
    }

    /**
     * 路由 core/childcate 打开时页面内容在 protocol 里
     */
    private static PageJumpBean fromProtocol(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        try {
            return new PageJumpParser().parseWebjson(new JSONObject(protocol));
        } catch (JSONException e) {
            // Malformed JSON is logged and treated as no page at all, which onCreate turns into
            // finish.
            LOGGER.e(TAG, "bad protocol " + protocol, e);
            return null;
        }
    }

    /**
     * 页面里的跳转协议交给路由打开；http 链接留在本页
     */
    private boolean openPage(String url) {
        // The prefix test also keeps https links in the WebView, so both http and https pages load
        // here.
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return false;
        }
        Intent intent = PageTransferManager.getJumpIntentByProtocol(this, url);
        // A protocol the router cannot resolve falls back to the WebView loading it.
        if (intent == null) {
            return false;
        }
        intent.putExtra("from_activity_name", CategoryListActivity.class.getName());
        startActivity(intent);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
