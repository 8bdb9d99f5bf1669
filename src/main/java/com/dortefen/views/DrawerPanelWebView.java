/*
 * Supplies the drawer's panel offset from the web view found after inflation, so a downward pull
 * opens the navigation bar only when the page is scrolled to its top.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.mainframe.R;

public class DrawerPanelWebView extends DrawerPanelLayout {

	private WubaWebView mWebView;

	public DrawerPanelWebView(Context context) {
		super(context);
	}

	public DrawerPanelWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerPanelWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mWebView = (WubaWebView) findViewById(R.id.content_webview);
	}

	@Override
	public int getPanelScrollY() {
		return mWebView.getWubaWebViewScrollY();
	}

}
