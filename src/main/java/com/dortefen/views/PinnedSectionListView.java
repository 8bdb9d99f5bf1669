package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows (the rows of a view type the adapter calls pinned) stay on top while
 * their section scrolls under them; the next section's row pushes it out. A shadow under the
 * pinned row can be turned off.
 */
public class PinnedSectionListView extends ListView {

    /** Tells which row view types are section rows that stay on top. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x33000000, 0x00000000});
    private final int mShadowHeight;
    private boolean mShadowVisible = true;
    private View mPinnedView;
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mShadowHeight = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /** The section row of the first visible row, or -1. */
    int findPinnedPosition() {
        ListAdapter adapter = getAdapter();
        for (int position = getFirstVisiblePosition(); position >= 0; position--) {
            if (isPinned(adapter, position)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int position = findPinnedPosition();
        if (position < 0 || getChildCount() == 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        if (position != mPinnedPosition || mPinnedView == null) {
            mPinnedView = getAdapter().getView(position, mPinnedPosition < 0 ? null : mPinnedView, this);
            mPinnedPosition = position;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
        // the next section row pushes the pinned one up
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(getAdapter(), getFirstVisiblePosition() + i)) {
                View next = getChildAt(i);
                offset = Math.min(0, next.getTop() - mPinnedView.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        if (mShadowVisible) {
            mShadow.setBounds(0, mPinnedView.getMeasuredHeight(), width, mPinnedView.getMeasuredHeight() + mShadowHeight);
            mShadow.draw(canvas);
        }
        canvas.restore();
    }
}
