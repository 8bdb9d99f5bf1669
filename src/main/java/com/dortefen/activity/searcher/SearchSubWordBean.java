/*
 * Search word item that carries an extra filterParams string beside the fields it inherits from
 * SearchWordBean.
 */
package com.dortefen.activity.searcher;

import com.dortefen.model.SearchWordBean;

public class SearchSubWordBean extends SearchWordBean {

    /**
     * Filter parameters kept as one string; this class only stores it and carries it into clones.
     */
    private String filterParams;


    public SearchSubWordBean(String title) {
        super(title);
    }

    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }

    /**
     * Builds a new instance from the title, then copies each inherited field named below plus
     * filterParams. Any field not named here keeps its default in the copy.
     */
    @Override
    public AbsSearchClickedItem cloneSelf() {
        SearchSubWordBean searchWordBean = new SearchSubWordBean(getTitle());
        searchWordBean.setCate(getCate());
        searchWordBean.setSwitchUrl(getSwitchUrl());
        searchWordBean.setHasSwitch(getHasSwitch());
        searchWordBean.setTotalNum(getTotalNum());
        searchWordBean.setAction(getAction());
        searchWordBean.setType(getType());
        searchWordBean.setColor(getColor());
        searchWordBean.setPreCateId(getPreCateId());
        searchWordBean.setPreCateListName(getPreCateListName());
        searchWordBean.setPreCateName(getPreCateName());
        searchWordBean.setEcKeyWord(getEcKeyWord());
        searchWordBean.setFilterParams(getFilterParams());
        return searchWordBean;
    }
}
