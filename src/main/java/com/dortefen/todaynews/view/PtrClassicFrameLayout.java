/*
 * Pull-to-refresh layout whose header is a centred TextView. Its text follows the refresh state
 * reported by WubaPtrFrameLayout.
 */
package com.dortefen.todaynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * Pull to refresh with a text header: "pull down", "release", "refreshing".
 */
public class PtrClassicFrameLayout extends WubaPtrFrameLayout {

    private TextView mHeaderText;

    /**
     * Built in code, the layout is never inflated, so the header is set here at once.
     */
    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
        setHeaderView(mHeaderText);
    }

    /**
     * Built from XML, the header is set in onFinishInflate, after the children have been inflated.
     */
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        mHeaderText = new TextView(getContext());
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText(R.string.hy_news_ptr_pull);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setHeaderView(mHeaderText);
    }

    /**
     * Lets callers restyle the header. Its text is overwritten on the next state change.
     */
    public TextView getHeaderText() {
        return mHeaderText;
    }

    @Override
    protected void onStateChanged(int state) {
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mHeaderText.setText(R.string.hy_news_ptr_release);
                break;
            case STATE_REFRESHING:
                mHeaderText.setText(R.string.hy_news_ptr_refreshing);
                break;
            // Any state other than release and refreshing shows the pull text.
            default:
                mHeaderText.setText(R.string.hy_news_ptr_pull);
                break;
        }
    }
}
