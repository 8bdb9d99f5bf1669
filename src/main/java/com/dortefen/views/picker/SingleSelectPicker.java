/*
 * Single-choice picker that shows the options as a short checked list instead of a wheel, with a
 * cancel action and no submit button. setData stores the options, current choice and title, and
 * makeCenterView builds the list around a SingleCheckAdapter. Tapping a row records the choice,
 * calls the listener's onSubmit, marks the row and dismisses the picker. getSelect returns the
 * last tapped value, or the one passed to setData if none was tapped.
 */
package com.dortefen.views.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.views.picker.util.ConvertUtils;

import java.util.List;

public class SingleSelectPicker extends WheelPicker {
	private SelectorLinstener mListener;
	private List<String> mContent;
	private String mSelect;

	public SingleSelectPicker(Activity activity) {
		super(activity);
		setTitleTextColor(Color.parseColor("#333333"));
		setTopBackgroundColor(Color.parseColor("#f6f6f6"));
		setCancelVisible(true);
		setCancelTextColor(Color.parseColor("#aaaaaa"));
		setSubmitVisible(false);
		setAnimationStyle(R.style.Animation_CustomPopup);
	}

	public void setSelectListener(SelectorLinstener linstener) {
		this.mListener = linstener;
	}

	public void setData(List<String> content, String select, String title) {
		this.mContent = content;
		this.mSelect = select;
		setTitleText(title);
	}

	@NonNull
	@Override
	protected View makeCenterView() {
		int itemHeight = ConvertUtils.toPx(activity,55);
		int itemMaxCount = 4;
		LinearLayout mainLiner = new LinearLayout(activity);
		mainLiner.setOrientation(LinearLayout.HORIZONTAL);
		mainLiner.setGravity(Gravity.CENTER);
		ListView listView = new ListView(activity.getBaseContext());
		listView.setDivider(new ColorDrawable(Color.parseColor("#f3f3f3")));
		listView.setDividerHeight(ConvertUtils.toPx(activity, 1));
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		// The list shows at most four rows without scrolling: 6 items give 4 × 55 dp, 2 items give
		// 2 × 55 dp and a null list gives 0. Divider heights are not included.
		int viewHeight = mContent != null ? mContent.size() >= itemMaxCount ? itemMaxCount * itemHeight
				: mContent.size() * itemHeight : 0;
		listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
		final SingleCheckAdapter singleCheckAdapter = new SingleCheckAdapter(activity, mContent, mSelect);
		listView.setAdapter(singleCheckAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Guards against a null list or a shorter list before indexing.
				if (mContent != null && mContent.size() > position) {
					// Set before the listener runs, so getSelect inside onSubmit already returns
					// the tapped value.
					mSelect = mContent.get(position);
					if (mListener != null) {
						mListener.onSubmit();
					}
					singleCheckAdapter.upDate(mContent.get(position));
					// Choosing a row closes the picker; there is no separate confirm step.
					dismiss();
				}
			}
		});
		mainLiner.addView(listView);
		return mainLiner;
	}

	/**
	 * Logs, then forwards to the listener after the base cancel handling.
	 */
	@Override protected void onCancel() {
		super.onCancel();
		LOGGER.d(TAG,"onCancel");
		if (null != mListener) {
			mListener.onCancel();
		}
	}

	public String getSelect() {
		return mSelect;
	}

	private static final String TAG = SingleSelectPicker.class.getSimpleName();

}
