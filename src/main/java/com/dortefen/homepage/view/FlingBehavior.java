/*
 * App bar behavior that can block dragging and pauses Fresco image loading while a fling runs.
 * onFlingStart pauses the shared image pipeline; onFlingFinished resumes it and, when the view
 * tagged "fling" is a FeedRecyclerView, asks that view to check whether more items should load.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout;

public class FlingBehavior extends HomePageAppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutFlingBehavior";

    /**
     * The drag callback reads this on each drag check, so setCanDrag takes effect on the next
     * drag.
     */
    private boolean canDrag = true;

    public FlingBehavior() {
        // Goes through the two-argument constructor, so the drag callback is installed here too.
        this(null, null);
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    public void setCanDrag(boolean drag) {
        this.canDrag = drag;
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragCallback(new HomePageAppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull HomePageAppBarLayout appBarLayout) {
                return canDrag;
            }
        });
    }

    @Override
    protected void onFlingStart(CoordinatorLayout coordinatorLayout, HomePageAppBarLayout child) {
        super.onFlingStart(coordinatorLayout, child);
        if (!FrescoWubaCore.getImagePipeline().isPaused()) {
            FrescoWubaCore.getImagePipeline()
                    .pause();
        }
    }

    @Override
    protected void onFlingFinished(CoordinatorLayout parent, HomePageAppBarLayout layout) {
        super.onFlingFinished(parent, layout);
        // Looked up by tag in the coordinator's view tree; if no view has the tag, or the tagged
        // view is of another type, the load check is skipped.
        View fling = parent.findViewWithTag("fling");
        if (fling instanceof FeedRecyclerView) {
            ((FeedRecyclerView) fling).judgeToLoadMore();
        }
        if (FrescoWubaCore.getImagePipeline().isPaused()) {
            FrescoWubaCore.getImagePipeline()
                    .resume();
        }
    }
}
