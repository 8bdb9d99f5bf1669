package com.dortefen.car.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向相册组件，一屏固定显示若干张图片
 *
 */
public class CarFixedGallery extends AdapterView<BaseAdapter>implements GestureDetector.OnGestureListener {

	private BaseAdapter mAdapter;

	private int mElementWidth = 0;
	private int mTotalWidth = 0;

	private int mItemCount = 0;

	/**
	 * one screen contains four image
	 */
	public static final int DEFAULT_SHOW_COUNT = 4;

	private int mShowImageCount;

	final RecycleBin mRecycler = new RecycleBin();
	
	private boolean mIsFirstScroll;
	
	private GestureDetector mGestureDetector;
	
	private int mHeightMeasureSpec;
	
	private int mDownTouchPosition;
	private View mDownTouchView;
	
	private int mFirstPosition = 0;
	
	private Rect mTouchFrame;
	
	private OnScrollListener mScrollListener;
	
	private FlingAndAjustRunnable mFlingAndAjustRunnable = new FlingAndAjustRunnable();
	
	private boolean mShouldStopFling;
	
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public CarFixedGallery(Context context) {

		this(context, null);

	}

	public CarFixedGallery(Context context, AttributeSet attrs) {


		this(context, attrs, -1);

	}

	public CarFixedGallery(Context context, AttributeSet attrs, int defStyle) {



		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setIsLongpressEnabled(true);

		mShowImageCount = DEFAULT_SHOW_COUNT;
	}

	public void setShowImageCount(int showImageCount) {
		mShowImageCount = showImageCount;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Kept so that children added later during layout or scrolling get the same height spec.
		mHeightMeasureSpec = heightMeasureSpec;
		
		int measureWidth = getMeasuredWidth();
		
		//calc the element width 
		mElementWidth = measureWidth / mShowImageCount;
		// Any remainder of the division is dropped from the used width. For example, a 1000 px
		// view showing 3 images gives 333 px per element and a total of 999. mShowImageCount must
		// be positive here.
		mTotalWidth = mElementWidth * mShowImageCount;
		
		for(int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mElementWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layout();
	}

	private void layout() {
		if(mItemCount == 0) {
			resetList();
			return;
		}
		
		int childLeft = 0;

		// Remember stuff we will need down below
		View frontChild = getChildAt(0);
		
		// Current children go to scrap before detaching, so makeAndAddView can reuse them for this
		// pass.
		recycleAllViews();
		
		// remove all children
		detachAllViewsFromParent();

		int firstPosition = mFirstPosition;
		// Keeps the screen full at the end of the list. For example, 10 items with 4 shown and a
		// first position of 8 becomes 6. With 4 or fewer items it is 0.
		if(firstPosition + mShowImageCount > mItemCount) {
			if(mItemCount > mShowImageCount) {
				firstPosition = mItemCount - mShowImageCount;
			} else {
				firstPosition = 0;
			}
		}
		
		if (frontChild != null) {
			LayoutParams lp = (LayoutParams)frontChild.getLayoutParams();
			// Keeps the partial scroll offset only when the same item is still first. Otherwise
			// the first item is laid out at 0.
			if ( lp != null && lp.position == firstPosition) {
				childLeft = frontChild.getLeft();
			}
		}
		
		mFirstPosition = firstPosition;
		
		// Make a view for the position we are at and correct its position
		makeAndAddView(mFirstPosition, childLeft, true);
		
		fillToGalleryRight();

		invalidate();
	}
	
	void resetList() {
		removeAllViewsInLayout();
		// -1 marks that no item is shown.
		mFirstPosition = -1;
		invalidate();
	}
	
	private void recycleAllViews() {
		
		final int childCount = getChildCount();
		RecycleBin recycleBin = mRecycler;
		final int firstPosition = mFirstPosition;

		for (int i = 0; i < childCount; i++) {
			recycleBin.put(getChildAt(i));
		}
	}
	
	/**
	 * Makes a view at a given position and sets its scope in the gallery.
	 * @param position	Position of the view that should be made.
	 * @param x			Left edge of the view if fromLeft is true, otherwise its right edge.
	 * @param fromLeft	If true, place the view to the right of x, otherwise to the left of x.
	 * @return		Created view.
	 */
	private View makeAndAddView(int position, int x, boolean fromLeft) {
		View child;
		child = mRecycler.get();
		child = mAdapter.getView(position, child, this);
		// Position the view.
		setUpChild(child, x, fromLeft);
		
		((LayoutParams) child.getLayoutParams()).position = position;
		
		return child;
	}
	
	/**
	 * Helper for makeAndAddView.
	 * 
	 * @param child 		The view to position.
	 * @param x				The x to give the left or right side of the view, depending
	 * 						on the fromLeft param
	 * @param fromLeft		If true, place the left edge of the view at x. If false,
	 * 						place the right edge of the view at x.
	 */
	private void setUpChild(View child, int x, boolean fromLeft) {
		// Set up the layout params of the child
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		if (lp == null) {
			// Use the default layout parameters
			lp = (LayoutParams) generateDefaultLayoutParams();
		}
		
		lp.width = mElementWidth;
		
		// Add the child
		addViewInLayout(child, (fromLeft ? -1 : 0), lp);

		// Measure child
		child.measure(MeasureSpec.makeMeasureSpec(mElementWidth, MeasureSpec.EXACTLY), mHeightMeasureSpec);

		int childTop;
		int childBottom;
		
		childTop = 0;
		childBottom = childTop + child.getMeasuredHeight();

		int childWidth = child.getMeasuredWidth();
		int childLeft;
		int childRight;
		if (fromLeft) {
			childLeft = x;
			childRight = childLeft + childWidth;
		} else {
			childLeft = x - childWidth;
			childRight = x;
		}
		
		child.layout(childLeft, childTop, childRight, childBottom);
	}
	
	/**
	 * Offset the horizontal location of all children of this view by the specified number of
	 * pixels.
	 * 
	 * @param offset the number of pixels to offset
	 */
	private void offsetChildrenLeftAndRight(int offset) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View v = getChildAt(i);
			v.offsetLeftAndRight(offset);
		}
	}
	
	private void trackMotionScroll(int deltaX) {
		if (getChildCount() == 0) {
			return;
		}

		boolean toLeft = deltaX < 0;

		int limitedDeltaX = getLimitedMotionScrollAmount(toLeft, deltaX);
		if (limitedDeltaX != deltaX) {
	            // The above call returned a limited amount, so stop any scrolls/flings
			mFlingAndAjustRunnable.endFling(false, 1);
			onFinishedMovement();
		}

		offsetChildrenLeftAndRight(limitedDeltaX);

		detachOffScreenChildren(toLeft);

		if (toLeft) {
			// If moved left, there will be empty space on the right
			fillToGalleryRight();
		} else {
			// Similarly, empty space on the left when we move right
			fillToGalleryLeft();
		}

		// Notify scroll change
		if(mScrollListener != null) {
			// Scroll offset in pixels from the start of the list. For example, first position 2,
			// width 270 and first child left at -100 give 2*270+100 = 640.
			int index = mFirstPosition * mElementWidth + (-getChildAt(0).getLeft());
			int maxIndex = 0;
			if(mItemCount > mShowImageCount) {
				// The offset at the right end. For example, 10 items with 4 shown at 270 px give
				// 6*270 = 1620. With no more items than slots it stays 0.
				maxIndex = (mItemCount - mShowImageCount) * mElementWidth;
			}
			mScrollListener.onScrollChanged(maxIndex, index);
		}
		
		onScrollChanged(0, 0, 0, 0);
		invalidate();
	}
	
    public ArrayList<View> getAllChildren() {
        ArrayList<View> mMatches = new ArrayList<View>();
        
        // Includes detached scrap views as well as the attached children.
        mMatches.addAll(mRecycler.mScrapList);
        
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            mMatches.add(getChildAt(i));
        }
        return mMatches;
    }
	
	/**
	 * Scroll the children to the slot
	 */
	private void scrollIntoSlots() {
		
		if (getChildCount() == 0) return;
		
		View firstChild = getChildAt(0);
		int deltaX;
		
		//The first child is not shifted to the left, need not to correct
		if(firstChild.getLeft() >= 0) {
			onFinishedMovement();
		} else {
			// The first child's left is negative here, so deltaX is always positive. It snaps to
			// the nearer slot. For example, left -200 with width 270 gives 200 > 135, so the move
			// becomes 200-270 = -70 and the next item fills the first slot.
			deltaX = 0 - firstChild.getLeft();
			int leftCount = Math.abs(deltaX);
			if (leftCount > mElementWidth / 2) {
				if (deltaX > 0) {
					deltaX = deltaX - mElementWidth;
				} else {
					deltaX = deltaX + mElementWidth;
				}
			}
			
			mFlingAndAjustRunnable.startUsingDistance(deltaX);
			
			invalidate();
		}
		
	}
	
	/**
	 * Fill the gap to the left of mFirstPosition
	 */
	private void fillToGalleryLeft() {
		int nextLeftEdge;
		
		int curPosition;
		int curRightEdge;
		
		curPosition = mFirstPosition - 1;
		
		View curView = getChildAt(0);
		if(curView != null) {
			curRightEdge = curView.getLeft();
		} else {
			
			/* no children: start from the last position of the first screen */
			curPosition = Math.min(mShowImageCount - 1, mItemCount -1);
			
			curRightEdge = mTotalWidth;
			mShouldStopFling = true;
		}
		
		
		// Set state for initial iteration
		nextLeftEdge = curRightEdge;
		

		while (nextLeftEdge > 0 && curPosition >= 0) {
			View child = makeAndAddView(curPosition, curRightEdge, false);

			// Remember some state
			mFirstPosition = curPosition;

			// Set state for next iteration
			curPosition--;
			nextLeftEdge = child.getLeft() ;
			curRightEdge = child.getLeft();
		}
		
	}
	
	/**
	 * Fill the gap to the right of mFirstPosition
	 */
	private void fillToGalleryRight() {
		int galleryWidth = mTotalWidth;
		int numChildren = getChildCount();
		int numItems = mItemCount;

		int curPosition;
		int curLeftEdge;

		if (numChildren > 0) {
			View child = getChildAt(0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp != null) {
				// Leading children detached by detachOffScreenChildren are not accounted for
				// there, so the first position is read back from the first child's params.
				mFirstPosition = lp.position;
			}
		}

		// Set state for initial iteration
		View curView = getChildAt(numChildren - 1);
		if (curView != null) {
			// The next adapter position after the last attached child.
			curPosition = mFirstPosition + numChildren;
			curLeftEdge = curView.getRight();
		} else {
			mFirstPosition = 0;
			mShouldStopFling = true;
			curPosition = 0;
			curLeftEdge = 0;
		}



		while (curLeftEdge < galleryWidth && curPosition < numItems) {
			// Get the fixed view add it to this adapter
			View child = makeAndAddView(curPosition, curLeftEdge, true);
			
			// Set state for next iteration
			curLeftEdge = child.getRight();

			curPosition++;
		}
	}
	
	/**
	 * Detach and recycle the children that moved off screen
	 * @param toLeft whether move to left
	 */
	private void detachOffScreenChildren(boolean toLeft) {
		int numChildren = getChildCount();
		int start = 0;
		int i;
		int count = 0;

		if (toLeft) {
			for (i = 0; i < numChildren; i++) {
				final View child = getChildAt(i);
				// Leading children whose right edge is at or before 0 are fully off screen.
				if (child.getRight() > 0) {
					break;
				}

				count++;

				mRecycler.put(child);
			}
		} else {
			final int galleryWidth = mTotalWidth;
			for (i = numChildren - 1; i >= 0; i--) {
				final View child = getChildAt(i);
				if (child.getLeft() <= galleryWidth) {
					break;
				}

				count++;
				mRecycler.put(child);
				// Ends at the lowest detached index, so start..start+count covers the trailing
				// children just removed.
				start = i;
			}
		}

		detachViewsFromParent(start, count);

	}	
	int getLimitedMotionScrollAmount(boolean motionToLeft, int deltaX) {
		int index = motionToLeft ? mItemCount - 1 : 0;
		// Child indexes equal adapter position minus mFirstPosition. This holds because children
		// are always kept in adapter order. If the end item is not attached, the move is not
		// limited.
		View extremeChild = getChildAt(index - mFirstPosition);

		if (extremeChild == null) {
			return deltaX;
		}

		int galleryWidth = mShowImageCount * mElementWidth;

		if (motionToLeft) {
			// This value is negative while the last item sticks out past the right edge. max()
			// stops the move where that item's right edge meets the gallery edge.
			int limit = galleryWidth - extremeChild.getRight();
			if (limit < 0) {
				return Math.max(limit, deltaX);
			}
		} else {
			int limit = 0 - extremeChild.getLeft();
			if (limit > 0) {
				return Math.min(limit, deltaX);
			}
		}
		// The extreme child is already in place, no more scrolling
		return 0;
	}
	
	/**我们告诉父控件，不要拦截我们的点击事件，并且让View本身来处理*/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asked on every event so that an enclosing scrolling parent does not take over horizontal
		// drags.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if(action == MotionEvent.ACTION_UP) {
			
			// If no fling or scroll animation is running after the release, such as for a release
			// without a fling or a tap, the content is snapped to a slot.
			if (!retValue || mFlingAndAjustRunnable.mFlingScroller.isFinished()) {
				mFlingAndAjustRunnable.endFling(true, 2);
			}
			onUp();
		} else if(action == MotionEvent.ACTION_CANCEL) {
			onUp();
		}
		
		return retValue;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Stops a fling or snap without snapping, so the content stays where the finger caught it.
		mFlingAndAjustRunnable.stop(false);
		
		int x = (int) e.getX();
		int y = (int) e.getY();
		mDownTouchPosition = pointToPosition(x, y);
		if(mDownTouchPosition >= 0) {
			mDownTouchView = getChildAt(mDownTouchPosition - mFirstPosition);
			mDownTouchView.setPressed(true);
		}
		mIsFirstScroll = true;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(mDownTouchPosition >= 0) {
			performItemClick(mDownTouchView, mDownTouchPosition,
					mAdapter.getItemId(mDownTouchPosition));
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {

		if(mIsFirstScroll) {
			dispatchUnpress();
		}
		// distanceX is the previous minus the current x, so it is negated to move the children
		// with the finger.
		trackMotionScroll((int)distanceX * -1);
		mIsFirstScroll = false;
		
		return true;
	}
	
    public int pointToPosition(int x, int y) {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    // Maps a child index back to an adapter position.
                    return mFirstPosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		mFlingAndAjustRunnable.startFling((int) -velocityX);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	private void onUp() {
		dispatchUnpress();
	}
	
	private void dispatchUnpress() {
		int count = getChildCount();
		for(int i=count-1;i>=0;i--) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}
	
	/**
	 * Called when a scroll or fling has stopped.
	 */
	private void onFinishedMovement() {

	}

	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			resetList();
		}

		mItemCount = 0;
		mAdapter = adapter;
		mFirstPosition = INVALID_POSITION;

		// Scrap views came from the previous adapter, so they are dropped rather than reused.
		mRecycler.clear();

		if (mAdapter != null) {
			mItemCount = mAdapter.getCount();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		
			mFirstPosition = mItemCount > 0 ? 0 : INVALID_POSITION;
		} else {
			resetList();
		}
		
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}
	
	private class FlingAndAjustRunnable implements Runnable {
		
		private Scroller mFlingScroller;
		private int mLastFlingX;
		
		public FlingAndAjustRunnable() {
			mFlingScroller = new Scroller(getContext());
		}
		
		private void startCommon() {
            removeCallbacks(this);
        }
		
		public void startFling(int velocityX) {
			if (velocityX != 0) {
				startCommon();
				
				int initialX;
				// For a negative velocity the scroller counts down from MAX_VALUE, so its value
				// stays inside the 0..MAX_VALUE bounds passed to fling.
				if (velocityX < 0) {
					initialX = Integer.MAX_VALUE;
				} else {
					initialX = 0;
				}
				
				mLastFlingX = initialX;
				mFlingScroller.fling(initialX, 0, velocityX, 0, 
						0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
				post(this);
			}
		}
		
		public void startUsingDistance(int distance) {
			
			startUsingDistance(distance, 600);
			
		}
		
		public void startUsingDistance(int distance, int duration) {
			
			if(distance == 0)
				return;
			
			startCommon();
			
			// The scroller runs from 0 to -distance, and run() moves by lastX - currX, so the
			// children move by +distance in total.
			mLastFlingX = 0;
			
			mFlingScroller.startScroll(0, 0, -(distance), 0, duration);
			
			post(this);
		}
		
		public void stop(boolean scrollIntoSlots) {
			removeCallbacks(this);
			endFling(scrollIntoSlots, 3);
		}
		
		private void endFling(boolean scrollIntoSlots, int from) {
			mFlingScroller.forceFinished(true);
            
			if(scrollIntoSlots) {
				scrollIntoSlots();
			}
		}

		@Override
		public void run() {
			if(mItemCount == 0) {
				endFling(false, 4);
				return;
			}
			
			// The fill methods set this when they had to rebuild from no children. The fling then
			// ends and snaps instead of continuing.
			mShouldStopFling = false;
			
			final Scroller scroller = mFlingScroller;
			final boolean more = scroller.computeScrollOffset();
			
            final int scrollerX = scroller.getCurrX();
            // The sign matches trackMotionScroll. A positive delta shifts the children to the
            // right.
            int delta = mLastFlingX - scrollerX;
            
            // Don't move more than one screen per frame
            if (delta > 0) {
            	 
            	// Each frame is capped just below one screen width, so at most one screen of
            	// children goes off and gets refilled per step.
            	delta = Math.min(mTotalWidth - 1, delta);
                         	
            } else {
                delta = Math.max(-(mTotalWidth - 1), delta);
            }

            trackMotionScroll(delta);

			if (more && !mShouldStopFling) {
				mLastFlingX = scrollerX;
				post(this);
			} else {
				endFling(true, 5);
			}
		}
		
	}

	class RecycleBin {

		private final ArrayList<View> mScrapList = new ArrayList<View>();
		
		public void put(View v) {
			mScrapList.add(v);
		}
		
		View get() {
			
			int size = mScrapList.size();
			View result = null;
			if(size > 0) {
				// Takes the most recently recycled view, or returns null when the scrap list is
				// empty.
				result = mScrapList.remove(size - 1);
			}
			return result;
		}
		
		void clear() {
			final ArrayList<View> scrap = mScrapList;
			final int scrapCount = scrap.size();
			for (int i = 0; i < scrapCount; i++) {
				final View victim = scrap.get(i);
				if (victim != null) {
					// Scrap views are detached but still known to this group, so they are fully
					// removed here.
					removeDetachedView(victim, true);
				}
			}
			
			mScrapList.clear();
		}
	}
	
	public static class LayoutParams extends ViewGroup.LayoutParams {
		
		/**
		 * Adapter position of the view, set by the gallery.
		 */
		public int position;
		
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		ViewGroup.LayoutParams p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return p;
	};
	
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
    
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		
		@Override
		public void onChanged() {
			mItemCount = getAdapter().getCount();
			
			if(mItemCount > 0) {
				// Clamps as layout does. For example, 3 items with 4 shown gives -1, which becomes
				// 0 below.
				if(mFirstPosition > mItemCount - mShowImageCount) {
					mFirstPosition = mItemCount - mShowImageCount;
				}
				
				if(mFirstPosition < 0) {
					mFirstPosition = 0;
				}
			} else {
				mFirstPosition = -1;
			}
			
			requestLayout();
		}
		
		@Override
		public void onInvalidated() {
		}
		
	};
	
	public void scrollToChild(int position) {
		// The distance that puts position in the last visible slot. For example, first position 0,
		// 4 shown, position 6 and width 270 give (0+3-6)*270 = -810, a move three slots to the
		// left.
		int dis = (mFirstPosition + mShowImageCount - 1 - position) * mElementWidth;
		mFlingAndAjustRunnable.startUsingDistance(dis, 600);
	}
	
	public void instantToChild(int position) {
		// Not checked here. layout() clamps it so the screen stays full.
		mFirstPosition = position;
		requestLayout();
	}
	
	public static interface OnScrollListener {
		void onScrollChanged(int maxOffset, int curOffset);
	}
	
}
