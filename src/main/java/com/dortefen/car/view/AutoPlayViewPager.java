/*
 * A ViewPager that, while looping is on, advances one page every `time` milliseconds through a
 * Handler message loop; touch pauses it and release resumes it. notifyYuanLayout fills a
 * caller-supplied LinearLayout with one dot per real page. It also installs a page listener that
 * moves the selected dot by position modulo dot count and writes an action log the first time each
 * real page is shown. setAdapter resets the page counter and the logged-page set, logs the first
 * page and starts the loop. Looping comes from the car_isLoop attribute or from setLoop.
 */
package com.dortefen.car.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以自动无限轮播的view
 */
public class AutoPlayViewPager extends ViewPager {

	/**
	 * Category id sent with action logs; when it is empty at log time it is replaced with the
	 * fixed default "29".
	 */
	private String mCateId;

	public void setCateId(String cateid) {
		mCateId = cateid;
	}

	/**
	 * 当前 ImageView
	 */
	private ImageView currentImageView;

	/**
	 * 是否是循环页面
	 */
	private boolean isLoop;
	// 是否是从右向左滑动
	private boolean isMoveLeft = false;
	private int selectIcon;
	private int unSelectIcon;
	/**
	 * 页面下方小圆圈之间的间距
	 */
	private int selectIconMargin;
	
	public int getSelectIconMargin() {
		return selectIconMargin;
	}

	private int selectIconWidth;
	/**
	 * 未选中的页面下方的小圆圈
	 */
	private int unSelectIconWidth;
	/**
	 * 选中的页面下方的小圆圈的高
	 */
	private int selectIconHeight;

	private Context mContext;
	private String pagetype;


	/***
	 * 自动轮播时间
	 */
	private long time = 5000;

	/**
	 * 设置PageChangeListener监听
	 */
	private OnPageChangeListener listener = null;

	/**
	 * 当前的页面
	 */
	private int currentPage = 0;
	/**
	 * 包含下方圆点的布局
	 */
	private LinearLayout ll_yuan;
	/**
	 * 开始消息
	 */
	private int START_MSG_WHAT = 0;

	/**
	 * Page positions already logged, stored as strings, so each real page is logged once until
	 * setAdapter clears the set.
	 */
	private List<String> list = new ArrayList<String>();
	private PageScrolledListener pageScrolledListener;
	private String actiontype;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// 如果是开始消息
			if (msg.what == START_MSG_WHAT) {

				// Each tick moves currentPage one page forward and queues the next tick after
				// `time`, so the loop continues until stop removes the pending message.
				currentPage++;
				setCurrentItem(currentPage);
				handler.sendEmptyMessageDelayed(START_MSG_WHAT, time);
			} else {
				handler.removeMessages(START_MSG_WHAT);
			}

		};
	};

	// 圆点之间的间距（margin值）
	private int DEF_MARGIN = 30;
	// 圆点宽，与高，可根据具体情况自己定义
	private int DEF_WIDTH = 15;
	private int DEF_HEIGHT = 15;

	public AutoPlayViewPager(Context context) {
		this(context, null);
	}

	public AutoPlayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray;
		if (attrs != null) {
			typedArray = mContext
					.obtainStyledAttributes(attrs, R.styleable.CarAutoPlayViewPager);
			// Styled values default to looping off, the car dot drawables and pixel sizes of 30
			// for the margin and 15 for the dot width and height. With no attrs the fields keep
			// Java defaults, so the icons are 0 and looping is off.
			isLoop = typedArray.getBoolean(R.styleable.CarAutoPlayViewPager_car_isLoop, false);

			selectIcon = typedArray.getResourceId(R.styleable.CarAutoPlayViewPager_car_selectIcon,
					R.drawable.car_view_page_select);
			unSelectIcon = typedArray.getResourceId(R.styleable.CarAutoPlayViewPager_car_unselectIcon,
					R.drawable.car_view_page_unselect);
			selectIconMargin = (int) typedArray.getDimension(R.styleable.CarAutoPlayViewPager_car_selectIconMargin,
					DEF_MARGIN);
			selectIconWidth = (int) typedArray.getDimension(R.styleable.CarAutoPlayViewPager_car_selectIconWidth,
					DEF_WIDTH);
			unSelectIconWidth = (int) typedArray.getDimension(R.styleable.CarAutoPlayViewPager_car_unselectIconWidth,
					DEF_WIDTH);
			selectIconHeight = (int) typedArray.getDimension(R.styleable.CarAutoPlayViewPager_car_selectIconHeight,
					DEF_HEIGHT);
			pagetype = typedArray.getString(R.styleable.CarAutoPlayViewPager_car_pagetype);
			actiontype = typedArray.getString(R.styleable.CarAutoPlayViewPager_car_actiontype);
			typedArray.recycle();
		}
	}

	public boolean isLoop() {
		return isLoop;
	}

	/**
	 * Going through stop then start leaves at most one pending tick, because start does nothing
	 * while a tick is already queued.
	 */
	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
		// 设置循环后，重新开始 会先停止当前的
		if (!isLoop) {
			stop();
		} else {
			stop();
			start();
		}
	}

	/**
	 * 停止自动轮播
	 */
	public void stop() {
		if (handler.hasMessages(START_MSG_WHAT)) {
			handler.removeMessages(START_MSG_WHAT);
		}
	}

	/**
	 * 开始自动轮播
	 */
	public void start() {
		// Scheduling only when no tick is pending keeps repeated start calls from stacking ticks
		// and speeding up the rotation.
		if (isLoop && !handler.hasMessages(START_MSG_WHAT)) {
			handler.sendEmptyMessageDelayed(START_MSG_WHAT, time);
		}
	}

	private int downX;
	private int tempX;
	private int downY;
	private int tempY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getRawX();
				tempX = downX;
				downY = (int) event.getRawY();
				tempY = downY;
				// 停止轮播图片的自动轮播
				stop();
				break;

			// On release the auto-play counter syncs to the shown page. If the last move went
			// right to left the counter is bumped by one, so the next tick counts from there.
			case MotionEvent.ACTION_UP:
				// 记录当前的位置
				currentPage = getCurrentItem();
				// 图片滚动的逻辑
				if (isMoveLeft) {
					currentPage++;
				}
				// 开始自动轮播效果
				start();
				break;

			case MotionEvent.ACTION_MOVE:
				// 手指会移动，监听滑动事件的处理
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int dValueX = tempX - x;
				int dValueY = tempY - y;
				// 判断用户是从右向左滑动的
				isMoveLeft = dValueX > 0;
				tempX = x;
				tempY = y;
				// A mostly vertical move hands the gesture back to the parent and resumes
				// auto-play, since no horizontal paging is happening.
				if (Math.abs(dValueY) > Math.abs(dValueX)) {
					getParent().requestDisallowInterceptTouchEvent(false);
					start();
					return super.dispatchTouchEvent(event);
				}
				break;
			}

			// For down, up and horizontal moves the parent is told not to intercept, so horizontal
			// drags stay with the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 设置自定义view（xml布局） 下方小圆点的布局（linelayout），能够控制其显示位置，如右部，中部 也能够灵活的控制小圆点的样式
	 * 
	 * @param linearlayout
	 *            ，小圆点
	 */
	public void setYuanLayout(LinearLayout linearlayout) {
		ll_yuan = linearlayout;

	}

	/**
	 * 设置小圆点
	 */
	public void notifyYuanLayout(int size) {
		// A single page gets no dots and no page listener, because the method returns before the
		// listener setup.
		if (size == 1) {
			if (ll_yuan != null) {
				ll_yuan.removeAllViews();
			}
			return;
		}
		if (ll_yuan != null) {
			ll_yuan.removeAllViews();
			LinearLayout.LayoutParams params = null;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int x = 0; x < size; x++) {
				ImageView imageView = new ImageView(getContext());
				if (x == 0) {
					params.leftMargin = 0;
				} else {
					params.leftMargin = selectIconMargin;
				}
				imageView.setLayoutParams(params);
				ll_yuan.addView(imageView);
				if (x == 0) {
					currentImageView = imageView;
				}
				imageView.setImageResource(unSelectIcon);
			}
			// The first dot starts selected and is remembered as currentImageView, so the listener
			// can clear it on the next page change.
			if (currentImageView != null) {
				currentImageView.setImageResource(selectIcon);
			}
		}
		// Detaches the listener installed by an earlier call, so repeated calls don't stack
		// listeners.
		this.removeOnPageChangeListener(listener);
		listener = new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				currentPos = position;

				// 重置之前的圆点状态
				if (currentImageView != null) {
					currentImageView.setImageResource(unSelectIcon);
				}

				// 设置当前的圆点状态
				int childCount = ll_yuan != null ? ll_yuan.getChildCount() : 0;
				int index = 0;
				if (childCount > 0) {

					// Maps the pager position onto a dot; for example, position 7 with 3 dots
					// selects dot index 1.
					index = position % ll_yuan.getChildCount();
					ImageView imageView = (ImageView) ll_yuan
							.getChildAt(index);
					imageView.setImageResource(selectIcon);
					// 注意这一行很重要，很容易忽略
					currentImageView = imageView;
				}
				// Logging covers only positions below the dot count, that is the first pass
				// through the real pages. The action type gets the 1-based dot number appended, so
				// index 2 gives actiontype + "3".
				if (position < childCount) {//设置监听，并且防止重复加载
					if (list.contains("" + position)) {
						return;
					}
					list.add("" + position);
					if (TextUtils.isEmpty(mCateId)) {
						mCateId = "29";
					}
					if (!TextUtils.isEmpty(pagetype) && !TextUtils.isEmpty(actiontype))
						ActionLogUtils.writeActionLog(mContext, pagetype, actiontype+(index + 1), mCateId);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (pageScrolledListener != null)
					pageScrolledListener.onPageScrolled(arg0, arg1, arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		};
		
		this.removeOnPageChangeListener(listener);
		this.addOnPageChangeListener(listener);

	}

	private int currentPos = 0;

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Page 0 is logged here with the suffix 1 and recorded in the set, so the listener won't
		// log it again.
		currentPage = 0;
		// 当前的圆点状态
		if (TextUtils.isEmpty(mCateId)) {
			mCateId = "29";
		}
		if (list != null) {
			list.clear();
			list.add(0 + "");
		}
		if (!TextUtils.isEmpty(pagetype) && !TextUtils.isEmpty(actiontype))
			ActionLogUtils.writeActionLog(mContext, pagetype, actiontype+ 1, mCateId);

		start();
	}

	private int getCurrentPage() {
		return currentPage;
	}
	
	public interface PageScrolledListener{
		public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels);
	}
	
	public void setPageScrolledListener(PageScrolledListener pageScrolledListener){
		this.pageScrolledListener = pageScrolledListener;
	}

}
