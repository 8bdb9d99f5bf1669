package com.dortefen.home.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * The rows of one section of the history page (filters, favourites, calls, browsing): whether it
 * has no record (its one row is then drawn as the "no record" view), whether its header hides the
 * action on the right, and the view of the row bound last, which the page animates.
 */
public abstract class HistoryBaseAdapter extends BaseAdapter {

    public abstract boolean isRealNoRecord();

    public abstract boolean isNoHeader();

    abstract View getAnimationView();

    /** Opens a browsed or called post: its own action; without one its page opens from the url. */
    static void openRecord(Context context, BrowseBean bean) {
        if (!TextUtils.isEmpty(bean.getMetaAction())) {
            PageTransferManager.jump(context, bean.getMetaAction());
        } else if (!TextUtils.isEmpty(bean.getUrl())) {
            PageJumpBean pageJumpBean = new PageJumpBean();
            pageJumpBean.setUrl(bean.getUrl());
            pageJumpBean.setTitle(bean.getTitle());
            pageJumpBean.setPageType("link");
            PagejumpUtils.jumpNewPage(context, pageJumpBean, null);
        }
    }
}
