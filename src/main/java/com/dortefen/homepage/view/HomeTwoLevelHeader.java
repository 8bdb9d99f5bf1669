/*
 * Extends the SmartRefresh two-level header to change how the wrapped refresh header follows the
 * pull distance, and exposes whether two-level mode is on. moveSpinner updates mSpinner only when
 * the value changes. It then either translates or re-lays out the header view, depending on its
 * spinner style; onStateChanged just delegates to the parent.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;

public class HomeTwoLevelHeader extends TwoLevelHeader {

    public HomeTwoLevelHeader(@NonNull Context context) {
        super(context);
    }

    public HomeTwoLevelHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void moveSpinner(int spinner) {
        RefreshInternal mRefreshHeader = this.mRefreshHeader;
        // Skips work when the distance is unchanged or no inner header is set.
        if (mSpinner != spinner && mRefreshHeader != null) {
            mSpinner = spinner;
            SpinnerStyle style = mRefreshHeader.getSpinnerStyle();
            if (SpinnerStyle.Translate.equals(style)) {
                // Translate style clamps the shift to the header's height: with a 150px header, a
                // spinner of 200 gives a translation of 150.
                if (spinner > mRefreshHeader.getView().getHeight()) {
                    mRefreshHeader.getView().setTranslationY(mRefreshHeader.getView().getHeight());
                } else {
                    mRefreshHeader.getView().setTranslationY(spinner);
                }
            } else if (SpinnerStyle.Scale.equals(style)) {
                View view = mRefreshHeader.getView();
                // Scale style keeps the top edge and sets the height to the spinner distance,
                // floored at 0 so an upward pull never gives a negative height.
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + Math.max(0, spinner));
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
    }

    public boolean isEnableTwoLevel(){
        // Exposes the parent's protected two-level flag.
        return mEnableTwoLevel;
    }
}
