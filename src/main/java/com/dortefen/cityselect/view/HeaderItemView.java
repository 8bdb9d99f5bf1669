/*
 * Builds a 26 dp horizontal pill holding an optional one-character badge followed by a title,
 * entirely in code. init creates both TextViews once. setTitleAndIcon then shows or hides the
 * badge and adjusts the title's side margins to match.
 */
package com.dortefen.cityselect.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

public class HeaderItemView extends LinearLayout {

	private TextView tvIcon;
	private TextView tvTitle;

	public HeaderItemView(Context context) {
		this(context, null);
	}

	public HeaderItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int height = ScreenUtils.dip2px(context, 26);
		// These params are set on the view itself; a parent that adds it with its own params
		// replaces them.
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
		setBackgroundResource(R.drawable.bg_city_select_header_item);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The badge is a 16 dp square with 5 dp margins on every side, and it starts with no text.
		tvIcon = new TextView(getContext());
		int icSize = ScreenUtils.dip2px(getContext(), 16);
		int smpd = ScreenUtils.dip2px(getContext(), 5);
		LayoutParams params = new LayoutParams(icSize, icSize);
		params.setMargins(smpd, smpd, smpd, smpd);
		tvIcon.setLayoutParams(params);
		tvIcon.setBackgroundResource(R.drawable.bg_city_select_header_item_icon);
		tvIcon.setTextColor(Color.parseColor("#C0FFFFFF"));
		tvIcon.setTextSize(10);
		tvIcon.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvIcon.setGravity(Gravity.CENTER);
		addView(tvIcon);

		tvTitle = new TextView(getContext());
		LayoutParams ltParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitle.setLayoutParams(ltParams);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setTextSize(13);
		addView(tvTitle);

	}

	public void setTitle(String title) {
		setTitleAndIcon(title, null);
	}

	/**
	 * A null icon hides the badge. The title then gets 16 dp on both sides; with the badge shown
	 * it gets 0 on the left, because the badge's 5 dp margin already spaces it, and 10 dp on the
	 * right.
	 */
	public void setTitleAndIcon(String title, Character iconStr) {
		boolean hasIcon = (iconStr != null);
		if (hasIcon) {
			// With a null icon the old badge text is left in place, but the badge is hidden.
			tvIcon.setText(iconStr.toString());
		}
		tvIcon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);

		// The title's existing LayoutParams object is changed in place rather than replaced.
		LayoutParams params = (LayoutParams) tvTitle.getLayoutParams();
		int hdpd = ScreenUtils.dip2px(getContext(), 10);
		int standerHdpd = ScreenUtils.dip2px(getContext(), 16);
		params.setMargins(hasIcon ? 0 : standerHdpd, 0, hasIcon ? hdpd : standerHdpd, 0);
		tvTitle.setText(title);
	}

}
