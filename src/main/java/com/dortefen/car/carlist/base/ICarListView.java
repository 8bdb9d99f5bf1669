/*
 * Defines the callbacks a car list view receives on top of getActivity: cached list data, network
 * results, an insert bean with its referer and position, fetch results, two kinds of failure
 * message, and a guide bean.
 */
package com.dortefen.car.carlist.base;

import com.dortefen.car.database.ListData;
import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.car.model.CarListInsertBean;
import com.dortefen.car.model.DCarFidelityGuideBean;

public interface ICarListView extends IBaseView {
    void onCacheResult(ListData listData);

    void onNetResult(CarBaseListBean callbackBean);

    void onInsertResult(String referer, CarListInsertBean insertBean, int position);

    void onFetchResult(CarBaseListBean bean);

    void onFetchFail(Object message);

    void onRequestDataFail(Object message);

    void onSafeguardPlanGuide(DCarFidelityGuideBean bean);
}
