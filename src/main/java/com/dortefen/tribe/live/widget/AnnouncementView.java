package com.dortefen.tribe.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.live.activity.ITribeAnnounmentListener;

/**
 * The live room's announcement, inside the page layout (R.id.live_announcement_layout): shown
 * unfolded with its text, it folds to the small announcement icon after the time given (ms);
 * tapping the icon unfolds it again, tapping the text folds it. The anchor's own announcement
 * stays unfolded until tapped. The listener hears each tap.
 */
public class AnnouncementView {

    private final View mLayout;
    private final TextView mContentView;
    private final View mFoldedView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITribeAnnounmentListener mStatusListener;

    private final Runnable mCollapseTask = new Runnable() {
        @Override
        public void run() {
            collapse();
        }
    };

    public AnnouncementView(Context context, View rootView) {
        mLayout = rootView.findViewById(R.id.live_announcement_layout);
        mContentView = rootView.findViewById(R.id.live_announcement_content);
        mFoldedView = rootView.findViewById(R.id.live_announcement_icon);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
                if (mStatusListener != null) {
                    mStatusListener.onCollapseClick();
                }
            }
        });
        mFoldedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
                if (mStatusListener != null) {
                    mStatusListener.onExpandClick();
                }
            }
        });
    }

    public void setVisibility(int visibility) {
        mLayout.setVisibility(visibility);
    }

    public void setStatusListener(ITribeAnnounmentListener listener) {
        mStatusListener = listener;
    }

    /**
     * Shows the announcement unfolded; for the audience it folds after showMillis (0 or less:
     * at once).
     */
    public void start(long showMillis, String content, boolean isAnchor) {
        mHandler.removeCallbacks(mCollapseTask);
        mContentView.setText(TextUtils.isEmpty(content) ? "" : content);
        expand();
        if (!isAnchor) {
            mHandler.postDelayed(mCollapseTask, Math.max(0, showMillis));
        }
    }

    private void expand() {
        mContentView.setVisibility(View.VISIBLE);
        mFoldedView.setVisibility(View.GONE);
    }

    private void collapse() {
        mHandler.removeCallbacks(mCollapseTask);
        mContentView.setVisibility(View.GONE);
        mFoldedView.setVisibility(View.VISIBLE);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mCollapseTask);
        mStatusListener = null;
    }
}
