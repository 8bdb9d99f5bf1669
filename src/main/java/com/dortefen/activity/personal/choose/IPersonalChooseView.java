package com.dortefen.activity.personal.choose;

import android.content.Context;

import com.dortefen.activity.personal.choose.model.PersonalChooseCityItem;

import java.util.ArrayList;

/**
 * The hometown picker page driven by {@link PersonalChooseCityPresenter}.
 */
public interface IPersonalChooseView {

    /**
     * @param selectList  the picked places, one a level
     * @param cityList    the places of the level shown; null while they load
     * @param offset      the level (tab) to show, or -1 to keep the current tab
     * @param clikPostion the row of the place picked on the level shown, or -1
     */
    void updata(ArrayList<PersonalChooseCityItem> selectList, ArrayList<PersonalChooseCityItem> cityList,
                int offset, int clikPostion);

    Context getContext();
}
