package com.dortefen.activity.personal.record;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The record list of a history page, driven by {@link BrowseSiftPresenter}.
 */
public interface IBrowseSiftView {

    void showList(ArrayList<TimeStampBean> list);

    void showLoading();

    void dismissLoading();

    void showError();

    /** Record id (as text) to whether it is checked. */
    void setRecordStateMap(HashMap<String, Boolean> recordStateMap);

    void OnDeleteNotifyChanged();

    void showToast(String msg);

    void showNoDataHint();

    void hindNoDataHint();
}
