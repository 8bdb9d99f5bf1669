/*
 * Builds a full-width 24 dp row with a single-line title on the left and a bold, button-styled
 * label on the right. setTitleAndIcon sets the title, shows the label only when it has text, and
 * can attach a click listener to it.
 */
package com.dortefen.cityselect.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

public class LocateFailureView extends LinearLayout {

	private TextView tvIcon;
	private TextView tvTitle;

	public LocateFailureView(Context context) {
		this(context, null);
	}

	public LocateFailureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocateFailureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int height = ScreenUtils.dip2px(context, 24);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		tvTitle = new TextView(getContext());
		// Zero width with weight 1 lets the title take whatever space the label leaves, so a long
		// title cannot push the label out of the row.
		LayoutParams stParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		stParams.weight = 1;
		tvTitle.setLayoutParams(stParams);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setTextSize(13);
		tvTitle.setMaxLines(1);
		addView(tvTitle);

		tvIcon = new TextView(getContext());
		int itHeight = ScreenUtils.dip2px(getContext(), 24);
		int hmpd = ScreenUtils.dip2px(getContext(), 5);
		int butPd = ScreenUtils.dip2px(getContext(), 8);
		LayoutParams itParams = new LayoutParams(LayoutParams.WRAP_CONTENT, itHeight);
		itParams.setMargins(hmpd, 0, 0, 0);
		tvIcon.setLayoutParams(itParams);
		// The label's width comes from its text plus 8 dp padding on each side, with 5 dp of space
		// before it.
		tvIcon.setPadding(butPd, 0, butPd, 0);
		tvIcon.setBackgroundResource(R.drawable.bg_city_select_location_button);
		tvIcon.setTextColor(Color.parseColor("#FFFFFF"));
		tvIcon.setTextSize(13);
		tvIcon.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvIcon.setGravity(Gravity.CENTER);
		addView(tvIcon);

	}

	public void setTitle(String title) {
		setTitleAndIcon(title, null, null);
	}

	public void setTitleAndIcon(String title, String iconStr, OnClickListener listener) {
		tvTitle.setText(title);
		// An empty string hides the label just as null does. A non-null empty string is still
		// written to it.
		tvIcon.setVisibility(TextUtils.isEmpty(iconStr) ? View.GONE : View.VISIBLE);
		if (iconStr != null) {
			tvIcon.setText(iconStr);
		}
		// A null listener leaves any earlier listener in place, so setTitle does not remove a
		// click handler set before.
		if (listener != null) {
			tvIcon.setOnClickListener(listener);
		}
	}

}
