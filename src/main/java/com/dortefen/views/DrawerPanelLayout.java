/*
 * A vertically scrolling container with exactly three children: a navigation bar laid out above
 * the top edge, a panel filling the view, and a centred handle. Scrolling to minus the bar height
 * reveals the bar, which counts as open; scrolling to 0 hides it, which counts as closed.
 * dispatchTouchEvent decides, for each MOVE, whether this layout or its children own the gesture.
 * It uses the scroll position, the drag direction and the panel's own offset from getPanelScrollY.
 * When ownership changes mid-gesture, the current event becomes CANCEL and the next MOVE is
 * replayed as DOWN to the new owner. All state shared between these steps lives in the mFlags bit
 * set.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.ScrollableViewGroup;

public abstract class DrawerPanelLayout extends ScrollableViewGroup {

	private static final String MANUFACTURER = Build.MANUFACTURER;
	
	private View mNavigationBar;

	private View mPanel;

	private View mButtonHandle;
	
	private OnSlidingPanelStateChange mListener;

	private int mNavigationBarHeight;

	/**
	 * Bit set of the FLAG_ constants below; IS_INTERCEPT and IS_CHILD_TOUCH record who owns the
	 * current gesture.
	 */
	private int mFlags = 0x0000;
	
	private boolean mIsHaveBtnHandle;

	static final int FLAG_IS_OPEN = 0x0001;

	static final int FLAG_IS_TOUCH_BUTTON = 0x0002;

	static final int FLAG_IS_INTERCEPT = 0x0004;

	static final int FLAG_IS_CHILD_TOUCH = 0x0008;

	static final int FLAG_IS_NAVIGATION_TOUCH = 0x0010;

	static final int FLAG_IS_IN_ANIMATION = 0x0020;
	
	static final int FLAG_DISABLE_NAVIGATION = 0x0040;
	
	private boolean mSupportMeizu = false;
	

	public DrawerPanelLayout(Context context) {
		super(context);
		initPanel();
	}

	public DrawerPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPanel();
	}

	public DrawerPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPanel();
	}
	
	public void setSupportMeizu(boolean supportMeizu){
		mSupportMeizu = supportMeizu;
	}

	private void initPanel() {
		setScrollEnabled(true);
		setVertical(true);
		// Clears all seven flag bits, so the layout counts as closed, not animating and with
		// navigation enabled; the scroll position itself is not moved.
		mFlags &= ~FLAG_IS_OPEN;
		mFlags &= ~FLAG_IS_TOUCH_BUTTON;
		mFlags &= ~FLAG_IS_INTERCEPT;
		mFlags &= ~FLAG_IS_CHILD_TOUCH;
		mFlags &= ~FLAG_IS_NAVIGATION_TOUCH;
		mFlags &= ~FLAG_IS_IN_ANIMATION;
		mFlags &= ~FLAG_DISABLE_NAVIGATION;
		mNextWhoTouch = 0;
	}
	
	public void enableNavigation(){
		// Re-enabling reuses initPanel, which turns scrolling back on after disableNavigation
		// turned it off.
		initPanel();
		if(mIsHaveBtnHandle){
			mButtonHandle.setVisibility(View.VISIBLE);
		}
	}
	
	public final boolean isOpen() {
		return (mFlags & FLAG_IS_OPEN) == FLAG_IS_OPEN;
	}

	public void setIsTouchButton(boolean value) {
		if (value) {
			mFlags |= FLAG_IS_TOUCH_BUTTON;
		} else {
			mFlags &= ~FLAG_IS_TOUCH_BUTTON;
		}
	}
	
	private boolean isScrolling(){
		int scrollY = getScrollY();
		// True only between the two resting positions; with a 120 px bar, a scrollY of -60 returns
		// true, while 0 and -120 return false.
		if(scrollY != 0 && scrollY != -mNavigationBarHeight ){
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() != 3) {
			throw new IllegalStateException(getClass().getName() + " should have exactly 3 child");
		}

		// 初始化控件
		mNavigationBar = getChildAt(0);
		mPanel = getChildAt(1);
		mButtonHandle = getChildAt(2);
		mIsHaveBtnHandle = mButtonHandle.getVisibility() == View.VISIBLE;
	}

	float mLastY;
	private boolean mNavigateBarScrolled;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With navigation disabled, every event goes straight to the children.
		if ((mFlags & FLAG_DISABLE_NAVIGATION) == FLAG_DISABLE_NAVIGATION) {
			mFlags &= ~FLAG_IS_INTERCEPT;
			mFlags |= FLAG_IS_CHILD_TOUCH;
			return super.dispatchTouchEvent(ev);
		}
		LOGGER.d("liuyang", "dispatchTouchEvent");
		if ((mFlags & FLAG_IS_IN_ANIMATION) == FLAG_IS_IN_ANIMATION) {// 动画状态下，延迟跟随事件无效；
			// Events during a smooth scroll are dropped, so a drag cannot fight the animation.
			return false;
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				requestDisallowInterceptTouchEvent(false);
				mLastY = ev.getY();
				mNavigateBarScrolled = false;
				mFlags &= ~FLAG_IS_INTERCEPT;
				mFlags &= ~FLAG_IS_CHILD_TOUCH;
				mFlags &= ~FLAG_IS_TOUCH_BUTTON;
				mFlags &= ~FLAG_IS_NAVIGATION_TOUCH;
				mNextWhoTouch = 0;
				
				// When the bar is open it occupies y 0 to its height, so a touch there belongs to
				// the bar's own children for the whole gesture.
				if (((mFlags & FLAG_IS_OPEN) == FLAG_IS_OPEN) && ev.getY() < mNavigationBarHeight) {
					mFlags &= ~FLAG_IS_INTERCEPT;//不拦截
					mFlags |= FLAG_IS_CHILD_TOUCH; //不交给自己处理
					mFlags |= FLAG_IS_NAVIGATION_TOUCH;//touch上半截部分
				}
				break;
			case MotionEvent.ACTION_UP:
				// If the layout scrolled the bar during this gesture, the child receives CANCEL
				// instead of UP, so the drag does not also count as a click.
				if (mNavigateBarScrolled && (mFlags & FLAG_IS_CHILD_TOUCH) == FLAG_IS_CHILD_TOUCH) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
					break;
			case MotionEvent.ACTION_MOVE:
				if ((mFlags & FLAG_IS_NAVIGATION_TOUCH) == FLAG_IS_NAVIGATION_TOUCH) {
					return super.dispatchTouchEvent(ev);
				}
				if ((mFlags & FLAG_IS_TOUCH_BUTTON) == FLAG_IS_TOUCH_BUTTON) {//按住摩擦器的时候不会传递给childView
					mFlags |= FLAG_IS_INTERCEPT;
					mFlags &= ~FLAG_IS_CHILD_TOUCH;
					return super.dispatchTouchEvent(ev);
				}
			
				if (this.mNextWhoTouch != 0) {
					// An owner change was queued by an earlier MOVE; replaying this event as DOWN
					// lets the new owner start a fresh gesture.
					ev.setAction(MotionEvent.ACTION_DOWN);
					changeEventState(this.mNextWhoTouch);
					this.mNextWhoTouch = 0;
					return super.dispatchTouchEvent(ev);
				}
				// dy is positive when the finger moves down.
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				int scrollY = getScrollY();
				if (-mNavigationBarHeight < scrollY && scrollY < 0) {
					interceptTouchEvent(ev);
				} else if (scrollY == 0) {
					// At closed (0), a downward pull opens the bar only when the panel is at its
					// top (getPanelScrollY <= 0); otherwise the panel scrolls its own content.
					if (dy > 0) {
						int panelScrollY = getPanelScrollY();
						if (panelScrollY > 0) {
							disInterceptTouchEvent(ev);
						} else {
							interceptTouchEvent(ev);
						}
					} else {
						disInterceptTouchEvent(ev);
					}
				} else if (scrollY == -mNavigationBarHeight) {
					// At open, a downward pull goes to the panel if its content can still scroll,
					// and every upward drag goes to the layout so it can close the bar; for
					// example with a 120 px bar, scrollY -120 and dy -8 leads to intercept.
					if (dy > 0) {
						int panelScrollY = getPanelScrollY();
						if (panelScrollY > 0) {
							disInterceptTouchEvent(ev);
						} else {
							interceptTouchEvent(ev);
						}
					} else {
						interceptTouchEvent(ev);
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private int mNextWhoTouch = 0;

	private void changeEventState(int nextWhoTouch) {
		switch (nextWhoTouch) {
			case FLAG_IS_CHILD_TOUCH:
				// Once a child owns the gesture, ancestors are asked not to intercept it either.
				requestDisallowInterceptTouchEvent(true);
				mFlags &= ~FLAG_IS_INTERCEPT;
				mFlags |= FLAG_IS_CHILD_TOUCH;
				break;
			case FLAG_IS_INTERCEPT:
				requestDisallowInterceptTouchEvent(false);
				mFlags |= FLAG_IS_INTERCEPT;
				mFlags &= ~FLAG_IS_CHILD_TOUCH;
				break;
			default:
				break;
		}
	}

	private void interceptTouchEvent(MotionEvent ev) {
		mNavigateBarScrolled = true;
		// With no owner yet, the layout simply takes the gesture; if children already own it,
		// their event becomes CANCEL and the handover happens on the next MOVE.
		if ((mFlags & (FLAG_IS_CHILD_TOUCH | FLAG_IS_INTERCEPT)) == 0) {
			changeEventState(FLAG_IS_INTERCEPT);
		}

		if ((mFlags & FLAG_IS_INTERCEPT) == 0) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			mNextWhoTouch = FLAG_IS_INTERCEPT;
		}
	}

	private void disInterceptTouchEvent(MotionEvent ev) {
		// Mirror of interceptTouchEvent, handing the gesture to the children.
		if ((mFlags & (FLAG_IS_CHILD_TOUCH | FLAG_IS_INTERCEPT)) == 0) {
			changeEventState(FLAG_IS_CHILD_TOUCH);
		}

		if ((mFlags & FLAG_IS_CHILD_TOUCH) == 0) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			mNextWhoTouch = FLAG_IS_CHILD_TOUCH;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While children own the gesture, this layout neither intercepts nor consumes events,
		// leaving them to the child views.
		if ((mFlags & FLAG_IS_CHILD_TOUCH) == FLAG_IS_CHILD_TOUCH) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((mFlags & FLAG_IS_CHILD_TOUCH) == FLAG_IS_CHILD_TOUCH) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int width = right - left;
		final int navigationBarHeight = mNavigationBar.getMeasuredHeight();
		// The bar sits at y -height to 0, outside the bounds, and becomes visible only through
		// negative scroll.
		mNavigationBar.layout(0, -navigationBarHeight, width, 0);
		mPanel.layout(0, 0, width, bottom - top);
		int measuredWidth = mButtonHandle.getMeasuredWidth();
		int measuredHeight = mButtonHandle.getMeasuredHeight();
		// Centres the handle horizontally; for example, width 720 and handle width 120 give a left
		// edge of 300. Its top is set 2 px above the edge.
		int handleLeft = (width - measuredWidth) / 2;
		mButtonHandle.layout(handleLeft, -2,
				handleLeft + measuredWidth, measuredHeight - 2);
		
		// During a smooth scroll the position is left to the animation; otherwise the layout snaps
		// to the open or closed offset.
		if ((mFlags & FLAG_IS_IN_ANIMATION) == FLAG_IS_IN_ANIMATION) {// 动画状态下
			return;
		}

		if ((mFlags & FLAG_IS_OPEN) == FLAG_IS_OPEN) {
			scrollTo(0, -mNavigationBarHeight);
		} else {
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mNavigationBar, widthMeasureSpec, heightMeasureSpec);
		mNavigationBarHeight = mNavigationBar.getMeasuredHeight();

		measureChild(mPanel, widthMeasureSpec, heightMeasureSpec);
		measureChild(mButtonHandle, widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Limits scrolling to the range from minus the bar height (open) to 0 (closed).
		setScrollLimits(-mNavigationBarHeight, 0);

	}

	@Override
	public void scrollTo(int y) {
		super.scrollTo(y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Each scroll that lands on 0 clears the open flag and notifies the listener; landing on
		// minus the bar height sets the open flag.
		if (t == 0) {
			mFlags &= ~FLAG_IS_OPEN;
			if(mListener != null){
				mListener.onPanelClosed();
			}
		}
		if(t == -mNavigationBarHeight){
			mFlags |= FLAG_IS_OPEN;
		}
	}

	@Override
	protected void onScrollFinished(int direction) {
		// A positive direction finishes opening and a negative one finishes closing; a direction
		// of 0 is the only place where the animation flag is cleared.
		if (direction > 0) {
			mFlags |= FLAG_IS_OPEN;
			smoothScrollTo(-mNavigationBarHeight);
		} else if (direction < 0) {
			smoothScrollTo(0);
		} else {
			mFlags &= ~FLAG_IS_IN_ANIMATION;
		}
	}

	public final void open() {
		if((mFlags & FLAG_DISABLE_NAVIGATION) == FLAG_DISABLE_NAVIGATION){
			return;
		}
		if ((mFlags & FLAG_IS_OPEN) != 0) {
			return;
		}
		// The open flag is set before animating, while close() leaves it to onScrollChanged to
		// clear it once the scroll reaches 0.
		mFlags |= FLAG_IS_OPEN;
		smoothScrollTo(-mNavigationBarHeight);
	}

	public final void close() {
		if((mFlags & FLAG_DISABLE_NAVIGATION) == FLAG_DISABLE_NAVIGATION){
			return;
		}
		if ((mFlags & FLAG_IS_OPEN) == 0) {
			return;
		}
		smoothScrollTo(0);
	}
	
	public final void disableNavigation(){
		mFlags |= FLAG_DISABLE_NAVIGATION;
		// The current scroll position is kept; only scrolling and the handle, if it was visible at
		// inflation, are turned off.
		setScrollEnabled(false);
		if(mIsHaveBtnHandle){
			mButtonHandle.setVisibility(View.GONE);
		}
	}

	@Override
	public void smoothScrollTo(int y) {
		// Every programmatic smooth scroll marks the animation flag, which blocks touch handling
		// and layout snapping until onScrollFinished clears it.
		mFlags |= FLAG_IS_IN_ANIMATION;
		super.smoothScrollTo(y);
	}
	
	public abstract int getPanelScrollY();
	
	public void setOnSlidingPanelStateChange(OnSlidingPanelStateChange listener){
		mListener = listener;
	}
	
	public static interface OnSlidingPanelStateChange{
		public void onPanelClosed();
	}
}
