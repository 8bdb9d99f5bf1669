/*
 * Keeps a category id given by its host. A click on the title bar's search view opens the search
 * activity with that id, the page jump bean's title and the category name. It matches no actions
 * itself and returns null for every one.
 */
package com.dortefen.webfragment;

import android.view.View;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.utils.SearchUtils;

/**
 * 类别二级页的 web 片段：记下类别 id，标题栏搜索框点击后进入该类别的搜索页
 */
public class CategoryListFragment extends MessageBaseFragment {

    private String mCateId;

    public void setCateId(String cateId) {
        mCateId = cateId;
    }

    public String getCateId() {
        return mCateId;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base click handling always runs first; search opens only when a title bar holder
        // exists and the click came from its search view.
        if (getTitlebarHolder() != null && v == getTitlebarHolder().mSearchView) {
            navigate2Search();
        }
    }

    public void navigate2Search() {
        // Without a page jump bean there is no title to pass, so nothing opens.
        if (getPageJumpBean() == null) {
            return;
        }
        SearchUtils.jumpToSearchActivity(getContext(), getCateId(), getPageJumpBean().getTitle(),
                getCategoryName(), "list", "list", getCategoryName(), "搜索" + getPageJumpBean().getTitle());
    }

    /**
     * 二级页自己不处理协议，子类在这里加上自己的
     */
    @Override
    protected ActionCtrl onMatchActionCtrl(String action) {
        return null;
    }
}
