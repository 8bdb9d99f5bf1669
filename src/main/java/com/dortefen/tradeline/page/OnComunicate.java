package com.dortefen.tradeline.page;

import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.title.TitleUtils;

/**
 * What a list page's host activity offers its list fragments.
 */
public interface OnComunicate {
    void getSearchKeyAfterFilter(String key);

    TitleUtils getTitleUtils();

    ListBottomEnteranceBean getListBottomConfig();
}
