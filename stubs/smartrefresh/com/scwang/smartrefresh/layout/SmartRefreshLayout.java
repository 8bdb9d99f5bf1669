// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): the 2.x kernel's
// SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel) under its 1.x name, taking 1.x headers, footers and
// listeners (also 1.x headers and footers placed as children in a layout file).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.RefreshComponentAdapter;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The 2.x kernel only knows 2.x components among its children: take the 1.x ones out and hand them in
        // wrapped.
        List<View> headers = new ArrayList<>();
        List<View> footers = new ArrayList<>();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && !(child instanceof com.scwang.smart.refresh.layout.api.RefreshComponent)) {
                headers.add(child);
                removeViewAt(i);
            } else if (child instanceof RefreshFooter && !(child instanceof com.scwang.smart.refresh.layout.api.RefreshComponent)) {
                footers.add(child);
                removeViewAt(i);
            }
        }
        super.onFinishInflate();
        for (View header : headers) {
            setRefreshHeader((RefreshHeader) header);
        }
        for (View footer : footers) {
            setRefreshFooter((RefreshFooter) footer);
        }
    }

    public com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshHeader(RefreshHeader header) {
        return setRefreshHeader(RefreshComponentAdapter.toV2(header));
    }

    public com.scwang.smart.refresh.layout.api.RefreshLayout setRefreshFooter(RefreshFooter footer) {
        return setRefreshFooter(RefreshComponentAdapter.toV2(footer));
    }

    public com.scwang.smart.refresh.layout.api.RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        return setOnMultiListener(listener);
    }

    /** Header height in dp. */
    public com.scwang.smart.refresh.layout.api.RefreshLayout setHeaderHeight(int heightDp) {
        return setHeaderHeight((float) heightDp);
    }
}
