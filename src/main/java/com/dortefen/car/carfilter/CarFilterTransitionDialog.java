/*
 * Places a filter dialog as a full-width window anchored at the top left, just below a given view,
 * and sizes it to fill the rest of the screen. configWindow reads the anchor's on-screen position,
 * so it must run after that view is laid out. Certain listed device models size from display
 * height minus an extra margin. Other devices size from the activity content height plus the
 * status bar height, which is read through reflection.
 */
package com.dortefen.car.carfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.R;
import com.dortefen.views.TransitionDialog;

import java.lang.reflect.Field;

/**
 * 筛选项弹出dialog
 * 
 */
public class CarFilterTransitionDialog extends TransitionDialog {

	/**
	 * On devices outside the model list this context is cast to Activity, so it must be one there.
	 */
	private Context mContext;

	public CarFilterTransitionDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void configWindow(View layout) {
		configWindow(layout, 0);
	}

	public void configWindow(View contentLayout, int baseY) {
		int maxHeight;
		Window window = getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Assigning rather than adding replaces all existing flags; not-touch-modal passes touches
		// outside the window to windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		int defaultOffset = mContext.getResources().getDimensionPixelSize(R.dimen.tradeline_filter_layout_height);
		int[] location = new int[2];
		contentLayout.getLocationOnScreen(location);
		// Example: baseY 0, defaultOffset 100 and an anchor top at 200 give a window y of 300.
		int offsetY = baseY + defaultOffset + location[1];
		layoutParams.x = 0;
		layoutParams.y = offsetY;
		Display display = window.getWindowManager().getDefaultDisplay();
		String brand = android.os.Build.BRAND;
		String dodel = android.os.Build.MODEL;

		LOGGER.d("FilterTransitionDialog", "机型dodel=" + dodel);
		// Worked case for the listed models: display height 1920, offsetY 300 and defaultOffset
		// 100 give 1920 - 300 - (0 + 100 + 10) = 1510.
		if ("meizu".equalsIgnoreCase(brand)
				&& (dodel.contains("M35")
				|| dodel.equalsIgnoreCase("MX4")
				|| "MX3".equalsIgnoreCase(dodel)
				|| "MX2".equalsIgnoreCase(dodel)
				|| "m1".equalsIgnoreCase(dodel)
				|| "M045".equalsIgnoreCase(dodel)
				|| "M040".equalsIgnoreCase(dodel)
				|| "M463C".equalsIgnoreCase(dodel))) {
			int height = display.getHeight();
			maxHeight = height - offsetY;
			maxHeight = maxHeight - (baseY + defaultOffset + 10);
			layoutParams.height = maxHeight;
		} else {
			int height;
			// Content height plus the status bar approximates full screen height; with content
			// 1800, status bar 60 and offsetY 300, the height is 1560.
			View mainView = ((Activity) mContext).findViewById(android.R.id.content);
			if (mainView != null) {
				height = mainView.getHeight();
				height += getStatusBarHeight(mContext);
			} else {
				height = display.getHeight();
			}
			layoutParams.height = height - offsetY;
		}
		window.setAttributes(layoutParams);

	}

	/**
	 * Reads the platform's internal status_bar_height dimen id through reflection, then resolves
	 * it in pixels. Any failure yields 0, so the caller then uses content height alone.
	 */
	private int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		int statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

}
