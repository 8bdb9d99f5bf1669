package com.dortefen.activity.searcher;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.WubaBasicBusinessApi;
import com.dortefen.mainframe.R;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.utils.ActivityUtils;

import rx.Observable;

/**
 * The error-correction bar of the search result pages. The answer's ecLevel tells the case: 2 the
 * results are for the corrected word (ecKeyword) and the bar offers the typed word again; 3 the
 * bar suggests the corrected word. A tap on the word searches it ({@link #requestSearchRequest}).
 */
public class SearchErrorCorrectingCtr {

    /** On a page that found nothing (category choice). */
    public static final int UI_TYPE_SEARCH_NO_RESULT = 1;
    /** Above a list of results. */
    public static final int UI_TYPE_SEARCH_LIST_RESULT = 2;

    static final int EC_LEVEL_CORRECTED = 2;
    static final int EC_LEVEL_SUGGEST = 3;

    private final View mContentView;
    private final TextView mTipsView;
    private final TextView mValueView;

    public SearchErrorCorrectingCtr(View contentView, TextView tipsView, TextView valueView) {
        mContentView = contentView;
        mTipsView = tipsView;
        mValueView = valueView;
    }

    /** Shows the bar for the answer, or hides it when the answer has nothing to offer. */
    public void init(NewSearchResultBean bean, int uiType) {
        String suggest = getSuggestSearchKey(bean);
        if (TextUtils.isEmpty(suggest)) {
            mContentView.setVisibility(View.GONE);
            return;
        }
        String tips;
        if (bean.getEcLevel() == EC_LEVEL_CORRECTED) {
            tips = mContentView.getContext().getString(R.string.search_error_correcting_corrected, bean.getEcKeyword());
        } else if (uiType == UI_TYPE_SEARCH_NO_RESULT) {
            tips = mContentView.getContext().getString(R.string.search_error_correcting_no_result);
        } else {
            tips = mContentView.getContext().getString(R.string.search_error_correcting_suggest);
        }
        mTipsView.setText(tips);
        mValueView.setText(suggest);
        mContentView.setVisibility(View.VISIBLE);
    }

    public void setOnSuggestSearchClickListener(View.OnClickListener listener) {
        mValueView.setOnClickListener(listener);
    }

    /** The word the bar offers: the typed word after a correction, the corrected one as a suggestion. */
    public String getSuggestSearchKey(NewSearchResultBean bean) {
        if (bean == null) {
            return null;
        }
        if (bean.getEcLevel() == EC_LEVEL_CORRECTED) {
            return bean.getKey();
        }
        if (bean.getEcLevel() == EC_LEVEL_SUGGEST) {
            return bean.getEcKeyword();
        }
        return null;
    }

    /** Searches the offered word in the current city, narrowed to the list name / categories. */
    public Observable<NewSearchResultBean> requestSearchRequest(String key, String listName, String cateIds) {
        return WubaBasicBusinessApi.requestSearchAction(ActivityUtils.getSetCityDir(mContentView.getContext()),
                key, listName, cateIds);
    }
}
