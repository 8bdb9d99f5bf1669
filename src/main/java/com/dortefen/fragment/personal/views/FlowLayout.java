/*
 * Arranges children left to right in rows, wrapping to a new row when the next child plus the
 * horizontal gap would pass the available width, and puts a vertical gap between rows. onMeasure
 * applies this wrapping rule to find the widest row and the summed row heights. onLayout repeats
 * the same rule against the final width, groups the children into rows in mAllViews and stores
 * each row's tallest child in mLineHeight, then places each row below the one before it. The gaps
 * come from XML attributes or from the setters.
 */
package com.dortefen.fragment.personal.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

	/**
	 * Gap in pixels added between rows. It comes from vertical_divider_space and stays 0 when that
	 * attribute is absent.
	 */
	private int verticalSpace = 0;

	private int horizontalSpace = 0;

	/**
	 * Children grouped by row during onLayout. Entry i pairs with entry i of mLineHeight, and both
	 * lists are cleared and rebuilt on every layout pass.
	 */
	private List<List<View>> mAllViews = new ArrayList<List<View>>();

	private List<Integer> mLineHeight = new ArrayList<Integer>();

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// getDimension returns a float in pixels and the int cast drops any fraction. A missing
		// attribute keeps the field's current value of 0.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.FlowLayout, defStyleAttr, 0);
		verticalSpace = (int) ta.getDimension(
				R.styleable.FlowLayout_vertical_divider_space, verticalSpace);
		horizontalSpace = (int) ta.getDimension(
				R.styleable.FlowLayout_horizontal_divider_space, horizontalSpace);
		ta.recycle();

	}

	/**
	 * Only stores the value. It is read again on the next measure and layout pass.
	 */
	public void setVerticalSpace(int verticalSpace) {
		this.verticalSpace = verticalSpace;
	}

	public void setHorizontalSpace(int horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0, height = 0;
		int lineWidth = 0, lineHeight = 0;

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// The first child of a row goes in with no leading gap, however wide it is, so a child
			// wider than sizeWidth still gets a row of its own.
			if (lineWidth == 0) {
				lineWidth = childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			} else if (lineWidth + childWidth + horizontalSpace > sizeWidth) {
				width = Math.max(width, lineWidth);
				lineWidth = childWidth;
				height += lineHeight + verticalSpace;
				lineHeight = childHeight;
			} else {
				lineWidth += (childWidth + horizontalSpace);
				lineHeight = Math.max(lineHeight, childHeight);
			}

			// The last row has no later wrap to close it, so it is added here with no trailing
			// vertical gap.
			if (i == cCount - 1) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}
		}

		// In EXACTLY mode the parent's size is kept. Otherwise the widest row and the summed
		// height are reported, which is 0 by 0 when there are no children.
		setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth
				: width, (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight
				: height);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		mAllViews.clear();
		mLineHeight.clear();

		int width = getWidth();
		int lineWidth = 0, lineHeight = 0;
		List<View> lineViews = new ArrayList<View>();

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {

			View child = getChildAt(i);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			if (lineWidth == 0) {
				lineWidth += childWidth;
				lineViews.add(child);
			} else if (lineWidth + childWidth + horizontalSpace > width) {

				// Closing a row: its height is stored before lineHeight is reset, which keeps
				// mLineHeight aligned index by index with mAllViews.
				mLineHeight.add(lineHeight);
				lineHeight = 0;

				if (lineViews.size() == 0) {
					lineViews.add(child);
					mAllViews.add(lineViews);
					lineViews = new ArrayList<View>();
					lineWidth = 0;
				} else {
					mAllViews.add(lineViews);
					lineViews = new ArrayList<View>();
					lineWidth = 0;

					lineWidth += childWidth;
					lineViews.add(child);
				}
			} else {
				lineWidth += (childWidth + horizontalSpace);
				lineViews.add(child);
			}

			// running maximum of child heights in the current line
			lineHeight = Math.max(lineHeight, childHeight);
		}

		// Commits the final row. With no children this adds one empty row of height 0.
		mLineHeight.add(lineHeight);
		mAllViews.add(lineViews);

		int left = 0, top = 0;
		int lineNum = mAllViews.size();

		for (int i = 0; i < lineNum; i++) {
			lineViews = mAllViews.get(i);
			lineHeight = mLineHeight.get(i);

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				// GONE children are skipped here, so they get no position and add no gap.
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				// Positions are relative to this view's top-left corner at 0,0. Each child is
				// aligned to the top of its row, and the horizontal gap follows every placed
				// child.
				child.layout(left, top, left + childWidth, top + childHeight);
				left += (childWidth + horizontalSpace);
			}

			left = 0;
			// The next row starts below this row's tallest child plus the vertical gap.
			top += (lineHeight + verticalSpace);
		}

	}

}
