/*
 * Picker with one non-looping wheel per option column, laid side by side across the screen width.
 * setData stores the columns and turns each preselected string into a start index. makeCenterView
 * then builds the wheels from those indexes, and getSelected maps each wheel's current index back
 * to its string. Cancel and submit run the base picker handling first, then reach an optional
 * listener.
 */
package com.dortefen.views.picker;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.mainframe.R;
import com.dortefen.views.picker.loop.LoopView;
import com.dortefen.views.picker.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectPicker extends WheelPicker {
	private List<LoopView> mWheels = new ArrayList<>();
	private List<String> mDefaultList;
	private List<Integer> mDefaultIndexList = new ArrayList<>();
	private List<ArrayList<String>> mOptionList;
	private String mTitle;
	private SelectorLinstener mLintener;
	
	public MultiSelectPicker(Activity activity) {
		super(activity);
		setTitleTextColor(Color.parseColor("#333333"));
		setTopBackgroundColor(Color.parseColor("#f6f6f6"));
		setSubmitTextColor(Color.parseColor("#ff552e"));
		setAnimationStyle(R.style.Animation_CustomPopup);
	}

	public void setMultiSelectorListener(SelectorLinstener lintener) {
		this.mLintener = lintener;
	}

	/**
	 * 设置数据
	 * @param title
	 * @param options 选中的数据
	 * @param optionList 传过来的数据
	 */
	public void setData(String title, List<String> options, List<ArrayList<String>> optionList) {
		this.mTitle = title;
		this.mDefaultList = options;
		this.mOptionList = optionList;

		setTitleText(mTitle);
		mDefaultIndexList.clear();
		// Requires options to have at least as many entries as optionList, since column i looks up
		// options.get(i).
		if (mOptionList != null) {
			for (int i = 0; i < mOptionList.size(); i++) {
				int defaultIndex = 0;
				String select = mDefaultList.get(i);
				List<String> cateList = mOptionList.get(i);
				// There is no break, so with duplicate strings the last match wins; a value
				// missing from the column leaves index 0.
				for (int j = 0; j < cateList.size(); j++) {
					if (TextUtils.equals(cateList.get(j),select)) {
						defaultIndex = j;
					}
				}
				mDefaultIndexList.add(defaultIndex);
			}
		}
	}
	
	@Override
	protected View makeCenterView() {

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Without data, the wheel row is returned empty.
		if(mOptionList == null){
			return linearLayout;
		}

        // Equal column width truncated to whole pixels; for example, 1080 px over 3 columns gives
        // 360.
        int weight = (int)(ScreenUtils.widthPixels(activity) / 1.0f / mOptionList.size());
		for (int k = 0; k < mOptionList.size(); k++) {
			LoopView loopView = new LoopView(activity);
			loopView.setNotLoop();
			loopView.setInitPosition(mDefaultIndexList.get(k));
			loopView.setArrayList(mOptionList.get(k));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					weight, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.addView(loopView, params);
			// Kept so getSelected can read each wheel by the same index as its column.
			mWheels.add(loopView);
		}

		return linearLayout;
	}

	@Override protected void onCancel() {
		super.onCancel();
		if (null != mLintener) {
			mLintener.onCancel();
		}
	}

	@Override protected void onSubmit() {
		super.onSubmit();
		if (null != mLintener) {
			mLintener.onSubmit();
		}
	}

	/**
	 * Empty until makeCenterView has built the wheels; each entry is the column string at that
	 * wheel's selected index.
	 */
	public List<String> getSelected() {
		List<String> result = new ArrayList<>();
		for (int i = 0; i < mWheels.size(); i++) {
			result.add(mOptionList.get(i).get(mWheels.get(i).getSelectedItem()));
		}
		return result;
	}

}
