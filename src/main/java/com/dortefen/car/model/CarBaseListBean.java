package com.dortefen.car.model;

import com.dortefen.model.SearchImplyBean;
import com.dortefen.tradeline.model.BaseListBean;

/**
 * List result that also carries the default search word for the car list.
 */
public class CarBaseListBean extends BaseListBean {
    private CarSearchDataBean carDefaultWord;
    /** the response text the bean was parsed from; kept so the list can be cached and parsed again */
    private String json;
    /** the server's "reentries" token, sent back with the next page request */
    private String carReentries;
    private SearchImplyBean searchImplyBean;


    public CarSearchDataBean getCarDefaultWord() {
        return carDefaultWord;
    }

    public void setCarDefaultWord(CarSearchDataBean carDefaultWord) {
        this.carDefaultWord = carDefaultWord;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getCarReentries() {
        return carReentries;
    }

    public void setCarReentries(String carReentries) {
        this.carReentries = carReentries;
    }

    public SearchImplyBean getSearchImplyBean() {
        return searchImplyBean;
    }

    public void setSearchImplyBean(SearchImplyBean searchImplyBean) {
        this.searchImplyBean = searchImplyBean;
    }
}
