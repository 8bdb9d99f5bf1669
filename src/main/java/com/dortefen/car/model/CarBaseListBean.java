package com.dortefen.car.model;

import com.dortefen.tradeline.model.BaseListBean;

/**
 * List result that also carries the default search word for the car list.
 */
public class CarBaseListBean extends BaseListBean {
    private CarSearchDataBean carDefaultWord;


    public CarSearchDataBean getCarDefaultWord() {
        return carDefaultWord;
    }

    public void setCarDefaultWord(CarSearchDataBean carDefaultWord) {
        this.carDefaultWord = carDefaultWord;
    }
}
