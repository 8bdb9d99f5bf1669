package com.dortefen.todaynews.view;

import android.view.View;

/**
 * Told by a {@link WubaPtrFrameLayout} whether its content may be pulled down now, and when a
 * pull was released far enough to refresh.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(WubaPtrFrameLayout frame, View content, View header);

    void onRefreshBegin(WubaPtrFrameLayout frame);
}
