/*
 * Shows a vertical index strip of 27 labels, A to Z and then "#", and scrolls a linked
 * RecyclerView to the section for the touched label. onMeasure splits the view height into equal
 * rows, and onDraw centres one label in each row. onTouchEvent turns the touch y into a row and
 * asks the listener which adapter position that label starts at. setRecyclerView must be called
 * after the RecyclerView has its adapter, because the listener is that adapter.
 */
package com.dortefen.activity.components.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LetterSideBar extends View {
	private Paint mWordsPaint;
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#"};
	private TouchLetterChangeListener mLetterChangeListener = null;//触摸改变监听器
	private static final int LETTERS_COLOR = Color.parseColor("#674C4C");
	private static final int ITEM_HEIGHT = 60;//每个字母所占高度
	private RecyclerView mRecyclerView;   //RecycleView

	private int itemWidth;        //宽
	private int itemHeight;       //高

	public LetterSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public LetterSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();
	}

	public LetterSideBar(Context context) {
		super(context);
		initData();
	}

	private void initData() {
		mWordsPaint = new Paint();
	}

	/**
	 * 设置触摸RecycleView
	 * @param recyclerView  RecycleView
	 */
	public void setRecyclerView (RecyclerView recyclerView) {
		this.mRecyclerView = recyclerView;
		if(mRecyclerView != null){
			// The adapter must implement TouchLetterChangeListener, or this cast throws
			// ClassCastException; a null adapter leaves the listener null, so touches do nothing.
			mLetterChangeListener = (TouchLetterChangeListener) mRecyclerView.getAdapter();//通过获取adapter来获取索引，这样就不需要你每次加数据了
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Hit-testing uses the measured itemHeight rows, the same as drawing: with itemHeight 30,
		// y=65 gives 2, "C". Before measuring, fixed 60px rows are used.
		int rowHeight = itemHeight > 0 ? itemHeight : ITEM_HEIGHT;
		int positon = (int) event.getY() / rowHeight; //计算当前在那个LETTER上
		//排除边界值
		if (positon >= LETTERS.length) {
			positon = LETTERS.length - 1;
		} else if (positon < 0) {
			positon = 0;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (null != mLetterChangeListener && null != mRecyclerView) {
				int item = mLetterChangeListener
						.onTouchLetterChange(LETTERS[positon]);        //获取letter
				// -1 means the adapter has no entry for this letter, so the touch is consumed
				// without scrolling.
				if (item == -1) {
					return true;
				}
				// The second call puts the item flush with the top edge; it needs a
				// LinearLayoutManager, or the cast fails.
				mRecyclerView.scrollToPosition(item);                     //滑到此letter位置
				((LinearLayoutManager) mRecyclerView.getLayoutManager())
						.scrollToPositionWithOffset(item, 0);
			}
			break;
		}
		// Returning true on every action keeps the following MOVE events coming to this view, so
		// dragging keeps updating the list.
		return true;
	}

	private RecyclerView.SmoothScroller mSmoothScroller = new LinearSmoothScroller(this.getContext()) {
		@Override
		protected int getVerticalSnapPreference() {
			return LinearSmoothScroller.SNAP_TO_START;
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		itemWidth = getMeasuredWidth();
		// 10px are held back, then the rest is split across 27 rows; with a measured height of
		// 820, (820-10)/27 = 30.
		itemHeight = (getMeasuredHeight()- 10) / (LETTERS.length);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingRight();
		for (int i = 0; i < LETTERS.length; i++) {
			String letter = String.valueOf(LETTERS[i]);
			mWordsPaint.setColor(LETTERS_COLOR);
			mWordsPaint.setTextSize(30);
			Rect rect = new Rect();
			mWordsPaint.getTextBounds(letter, 0, 1, rect);
			int textWidth = rect.width();
			// Centres the glyph horizontally; with width 40 and a text width of 18 this gives 20-9
			// = 11.
			int itemsX = itemWidth / 2 - textWidth / 2;
			// This is the text baseline, offset by half the width plus 10; with width 40 and row
			// height 30, "C" (i=2) sits at 20+60+10 = 90.
			int itemsY = itemWidth / 2 + i * itemHeight + 10;
			canvas.drawText(letter, itemsX, itemsY, mWordsPaint);
		}

	}

	/**
	 * 此接口用来监听触摸触摸时候的改变事件
	 *
	 */
	public interface TouchLetterChangeListener {
		/**
		 * Returns the adapter position where the letter's entries begin, or -1 if there are none.
		 */
		public int onTouchLetterChange(String letter);
	}
}
