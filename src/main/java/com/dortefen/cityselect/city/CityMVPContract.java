/*
 * Pairs the domestic city page's view, which shows grouped cities, the letter index and hot
 * cities, with a presenter that loads the full list and the hot list separately.
 */
package com.dortefen.cityselect.city;

import com.dortefen.cityselect.adapter.StickySectionAdapter;
import com.dortefen.mvp.WubaMvpPresenter;

import java.util.List;
import java.util.Set;

/**
 * 国内城市列表页与其 presenter 的约定
 */
public interface CityMVPContract {

    interface IView {
        //按字母分组的全部城市
        void updateAllCityList(List<CityEntity> cityEntities);

        //右侧字母索引
        void updateIndexes(Set<String> indexes);

        //热门城市
        void updateHotCityList(List<StickySectionAdapter.HeaderItem> hotCityList);
    }

    interface IPresenter extends WubaMvpPresenter {

        void getAllCityList();

        void getHotCityList();
    }
}
