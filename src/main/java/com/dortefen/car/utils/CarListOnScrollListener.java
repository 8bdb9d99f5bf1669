/*
 * Counts the screens of a list the user has scrolled past and writes each screen number as an
 * action log tagged with the path from setCateFullPath. onScroll queues a number each time the
 * first visible row moves down a screen. The batch is flushed once five are pending at an idle
 * stop, and whatever is left is flushed by onStop. Subclasses receive scroll and state changes
 * through the protected hooks.
 */
package com.dortefen.car.utils;

import android.widget.AbsListView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.CarApplication;
import com.dortefen.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CarListOnScrollListener implements AbsListView.OnScrollListener {

    /**
     * First visible position at the moment the last screen was counted.
     */
    private int lastFirstVisibleItemIndex = 0;
    private int screenIndex = 1;
    private List<String> slidedScreenIndexList = new ArrayList<>();
    private String mCateFullPath;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                onStateToFling(view);
                break;

            case SCROLL_STATE_IDLE:
                //该状态时显示屏中最后一个可见的视图为最底部的视图，则需加载更多
                int lastPosition = view.getLastVisiblePosition();
                // This flush runs on every idle stop, before the bottom check, so it happens even
                // when the list is not at its end.
                if (slidedScreenIndexList.size() >= 5) {
                    dealLog();
                    slidedScreenIndexList.clear();
                }
                // The load-more hook fires only when the last adapter position is visible.
                if (lastPosition == view.getCount() - 1) {
                    onStateToIDEL(view);
                } else {
                    return;
                }
                break;

            case SCROLL_STATE_TOUCH_SCROLL:
                onStateToTouchScroll(view);
                break;

            default:
                break;
        }
    }

    private void dealLog(){
        // Iterates a copy because the caller clears the list right after, while the logging runs
        // later on an io thread.
        Observable obser = Observable.from(new ArrayList<>(slidedScreenIndexList))
                .flatMap(new Func1<String, Observable<?>>() {
                    @Override
                    public Observable<?> call(String screenIndex) {
                        ActionLogUtils.writeActionLogNC(CarApplication.getInstance(), "list", "screenslide", mCateFullPath, screenIndex);
                        return null;
                    }
                });
        obser.subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 10 visible rows and the last count at 0, a screen is counted once firstVisibleItem
        // reaches 10, then at 20, and so on. Scrolling back up never counts.
        if (lastFirstVisibleItemIndex <= firstVisibleItem - visibleItemCount) {
            slidedScreenIndexList.add(screenIndex+"");
            lastFirstVisibleItemIndex = firstVisibleItem;
            screenIndex++;
        }
        onScrollView(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    protected void onScrollView(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected void onStateToTouchScroll(AbsListView view) {
    }

    protected void onStateToIDEL(AbsListView view) {
    }

    protected void onStateToFling(AbsListView view) {
    }

    public void setCateFullPath(String cateFullPath) {
        // An empty path falls back to "4,29".
        mCateFullPath = StringUtils.isEmpty(cateFullPath) ? "4,29" : cateFullPath;
    }

    public void onStop(){
        if(slidedScreenIndexList != null && slidedScreenIndexList.size() > 0){
            dealLog();
            slidedScreenIndexList.clear();
        }
    }

}
