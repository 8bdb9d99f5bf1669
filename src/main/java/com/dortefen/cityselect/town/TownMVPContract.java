/*
 * Pairs the town view, which receives list updates, with a presenter that loads towns either from
 * a context or by page, previous token and area-code check.
 */
package com.dortefen.cityselect.town;

import android.content.Context;

import com.dortefen.mvp.WubaMvpPresenter;

import java.util.List;

public interface TownMVPContract {

    interface IView {
        //更新列表数据
        void updateTownList(List<TownEntity> townList, int refresh, boolean hotAreaReturnNull);

    }

    interface IPresenter extends WubaMvpPresenter {

        void getTownList(Context context);

        void getTownList(int page, String preToken, boolean isCheckAreaCode);
    }
}
