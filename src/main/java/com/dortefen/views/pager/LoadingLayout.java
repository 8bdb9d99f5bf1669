/*
 * Header or footer view for a pull gesture: it inflates a layout holding two labels and a
 * CircleProgress, then arranges it by pull direction. For PULL_FROM_END it anchors the content,
 * spacer, divider line and progress start angle at the top; for any other mode it anchors them at
 * the bottom. Each public final state-change method forwards to a protected hook that is empty
 * here, so subclasses supply per-state behaviour. The base keeps the shared steps, such as zeroing
 * progress on reset and removing the sub label while refreshing.
 */
package com.dortefen.views.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;

public class LoadingLayout extends FrameLayout{
	static final String LOG_TAG = "PullToRefresh-LoadingLayout";
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	protected final PullToPageContentView.Mode mMode;
	protected final CircleProgress mHeaderProgress;
	private View mInnerLayout;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	public LoadingLayout(Context context, final PullToPageContentView.Mode mode) {
		super(context);
		mMode = mode;

		LayoutInflater.from(context).inflate(R.layout.pull_to_page_header_vertical, this);

		mInnerLayout = findViewById(R.id.fl_inner);
		mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderProgress = (CircleProgress) mInnerLayout.findViewById(R.id.pull_to_refresh_progress);

		View topEmpytView = mInnerLayout.findViewById(R.id.top_empty_view);
		View bottomEmptyView = mInnerLayout.findViewById(R.id.bottom_empty_view);
		View topLine = mInnerLayout.findViewById(R.id.top_line);
		View bottomLine = mInnerLayout.findViewById(R.id.bottom_line);

		// Gravity is changed on the existing params object in place and is applied when the view
		// is next laid out.
		FrameLayout.LayoutParams mInnerLP = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();

		switch (mode) {
		case PULL_FROM_END:
			mInnerLP.gravity = Gravity.TOP;
			bottomEmptyView.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			mHeaderProgress.setDrawFromTop();
			break;
		default:
			mInnerLP.gravity = Gravity.BOTTOM;
			topEmpytView.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			mHeaderProgress.setDrawFromBottom();
			break;
		}
		
		// Runs resetImpl from the constructor, so an override executes before the subclass's own
		// fields are initialised.
		reset();

	}

	/**
	 * Requires layout params to be set, meaning the view has already been added to a parent;
	 * otherwise getLayoutParams returns null.
	 */
	public final void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
	}

	public final void setWidth(int width) {
		getLayoutParams().width = width;
		requestLayout();
	}
	
	/**
	 * Get the size of the Loading Layout.
	 * 
	 * @return - Size of the Loading Layout.
	 */
	public final int getContentSize() {
		// Measures the inner block, not this frame, and is 0 until a layout pass has run.
		return mInnerLayout.getHeight();
	}
	
	/**
	 * Only VISIBLE views are switched to INVISIBLE; GONE views are left alone, so
	 * showInvisibleViews does not bring them back.
	 */
	public final void hideAllViews() {
		if (null != mHeaderText && mHeaderText.getVisibility() == View.VISIBLE) {
			mHeaderText.setVisibility(View.INVISIBLE);
		}
		if (null != mHeaderProgress && mHeaderProgress.getVisibility() == View.VISIBLE) {
			mHeaderProgress.setVisibility(View.INVISIBLE);
		}
		if (null != mSubHeaderText && mSubHeaderText.getVisibility() == View.VISIBLE) {
			mSubHeaderText.setVisibility(View.INVISIBLE);
		}
	}
	
	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		pullToRefreshImpl();
	}
	
	/**
	 * The sub label is set GONE, not INVISIBLE, so showInvisibleViews will not restore it, and
	 * nothing in this class makes it visible again.
	 */
	public final void refreshing() {
		refreshingImpl();
		if (null != mSubHeaderText) {
			mSubHeaderText.setVisibility(View.GONE);
		}
	}
	
	public final void releaseToRefresh() {
		releaseToRefreshImpl();
	}

	public final void reset() {
		resetImpl();
		// Progress is zeroed after the hook runs, so any progress a resetImpl override sets is
		// overwritten.
		mHeaderProgress.setProgress(0);
	}

	public void setPullLabel(CharSequence pullLabel) {
		if (null != mHeaderText) {
			mHeaderText.setText(pullLabel);
		}
	}

	
	/**
	 * Mirror of hideAllViews: only views that are INVISIBLE come back.
	 */
	public final void showInvisibleViews() {
		if (null != mHeaderText && View.INVISIBLE == mHeaderText.getVisibility()) {
			mHeaderText.setVisibility(View.VISIBLE);
		}
		if (null != mHeaderProgress && View.INVISIBLE == mHeaderProgress.getVisibility()) {
			mHeaderProgress.setVisibility(View.VISIBLE);
		}
		if (null != mSubHeaderText && View.INVISIBLE == mSubHeaderText.getVisibility()) {
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onPullImpl(float scaleOfLayout) {
		// To be implemented by extending classes
	}

	protected void pullToRefreshImpl() {
		// To be implemented by extending classes
	}

	protected void refreshingImpl() {
		// To be implemented by extending classes
	}

	protected void releaseToRefreshImpl() {
		// To be implemented by extending classes
	}

	protected void resetImpl() {
		// To be implemented by extending classes
	}

	public TextView getHeaderText() {
		return mHeaderText;
	}

}
