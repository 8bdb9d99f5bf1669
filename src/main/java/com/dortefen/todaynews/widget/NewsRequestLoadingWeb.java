package com.dortefen.todaynews.widget;

import android.view.View;

import com.dortefen.mainframe.R;
import com.dortefen.views.RequestLoadingWeb;

/**
 * The loading / error panel of the news pages, with an "empty" state: the panel says there is no
 * news yet, and a tap asks again like after an error.
 */
public class NewsRequestLoadingWeb extends RequestLoadingWeb {

    private final View mRoot;

    public NewsRequestLoadingWeb(View root) {
        super(root);
        mRoot = root;
    }

    public void statuesToEmpty() {
        // A panel already in the error state keeps its text, so the state is left first.
        statuesToNormal();
        statuesToError(mRoot.getContext().getString(R.string.hy_news_empty_text));
    }

    public boolean isLoadingShow() {
        return getStatus() == STATUS_IN_LOADING;
    }
}
