// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.TwoLevelHeader): the 2.x two-level
// header (io.github.scwang90:refresh-header-two-level) under its 1.x name. Its inner header (a child in the layout
// file, 1.x or 2.x) is kept in mRefreshHeader as a 1.x RefreshInternal, and its state changes go through the 1.x
// onStateChanged so that subclasses can override it.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.RefreshComponentAdapter;

/**
 * Unlike the 1.x class, which extends InternalAbstract and implements the 1.x RefreshHeader, this
 * is only a 2.x header, so 1.x code typed on those cannot hold it.
 */
public class TwoLevelHeader extends com.scwang.smart.refresh.header.TwoLevelHeader {

    protected RefreshInternal mRefreshHeader;

    public TwoLevelHeader(Context context) {
        super(context);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && !(child instanceof com.scwang.smart.refresh.layout.api.RefreshHeader)) {
                com.scwang.smart.refresh.layout.api.RefreshHeader wrapped = RefreshComponentAdapter.toV2((RefreshHeader) child);
                super.mRefreshHeader = wrapped;
                mWrappedInternal = wrapped;
                bringChildToFront(child);
                break;
            }
        }
        super.onFinishInflate();
        mRefreshHeader = RefreshComponentAdapter.internal(super.mRefreshHeader);
    }

    /**
     * Takes a 2.x header, where the 1.x method takes a 1.x one; a 1.x header must first be wrapped
     * with RefreshComponentAdapter.toV2.
     */
    @Override
    public com.scwang.smart.refresh.header.TwoLevelHeader setRefreshHeader(com.scwang.smart.refresh.layout.api.RefreshHeader header,
                                                                           int width, int height) {
        com.scwang.smart.refresh.header.TwoLevelHeader result = super.setRefreshHeader(header, width, height);
        mRefreshHeader = RefreshComponentAdapter.internal(super.mRefreshHeader);
        return result;
    }

    @Override
    public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                               com.scwang.smart.refresh.layout.constant.RefreshState newState) {
        onStateChanged(RefreshComponentAdapter.layout(refreshLayout), RefreshState.from(oldState),
                RefreshState.from(newState));
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState == null ? null : oldState.toV2(),
                newState == null ? null : newState.toV2());
    }
}
