/*
 * Defines the view and presenter sides of the abroad city page. The presenter builds AbroadEntity
 * lists and hands each one to the view together with the tab it belongs to.
 */
package com.dortefen.cityselect.abroad;

import android.content.Context;

import com.dortefen.mvp.WubaMvpPresenter;

import java.util.List;

/**
 * 海外城市页（先选国家，再选城市）与其 presenter 的约定；tab 0 为国家，1 为城市
 */
public interface AbroadMVPContract {

    interface IView {
        void updateAbroadList(List<AbroadEntity> list);

        void updateAbroadList(List<AbroadEntity> list, int tab);
    }

    interface IPresenter extends WubaMvpPresenter {

        //首次进入：国家列表
        void getAbroadList(Context context);

        //tab 0：国家列表；tab 1：title 这个国家的城市
        void getAbroadList(int tab, String title);
    }
}
