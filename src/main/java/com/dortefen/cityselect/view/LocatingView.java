/*
 * Shows a 26 dp pill with a progress spinner and a title. init only sets up the container; both
 * children are created when setTitleAndIcon is called.
 */
package com.dortefen.cityselect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

public class LocatingView extends LinearLayout {

	public LocatingView(Context context) {
		this(context, null);
	}

	public LocatingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int height = ScreenUtils.dip2px(context, 26);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
		setBackgroundResource(R.drawable.bg_city_select_header_item);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

	} 

	/**
	 * Each call appends a new spinner and title; children added by earlier calls stay in the row.
	 */
	public void setTitleAndIcon(String title) {
		// Inflating with a null root leaves the layout params unset, so they are assigned below.
		ProgressBar pb = (ProgressBar) View.inflate(getContext(), R.layout.city_select_progress_bar, null);
		int icSize = ScreenUtils.dip2px(getContext(), 16);
		int smpd = ScreenUtils.dip2px(getContext(), 5);
		LayoutParams pbParams = new LayoutParams(icSize, icSize);
		// The spinner is 16 dp square with a 10 dp left margin, twice the 5 dp used on its other
		// sides.
		pbParams.setMargins(smpd * 2, smpd, smpd, smpd);
		pb.setLayoutParams(pbParams);
		addView(pb);

		TextView tvTitle = new TextView(getContext());
		int hdpd = ScreenUtils.dip2px(getContext(), 10);
		LayoutParams ltParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 10 dp right margin matches the title spacing HeaderItemView uses when its badge is
		// shown.
		ltParams.setMargins(0, 0, hdpd, 0);
		tvTitle.setLayoutParams(ltParams);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setTextSize(13);
		tvTitle.setText(title);
		addView(tvTitle);
	}
}
