package com.dortefen.home.tab.ctrl.personal.user.listener;

import android.view.View;

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData;

/**
 * A tap on one entry of "my" page; the holder decides where it leads.
 */
public interface OnMyCenterItemClickListener {

    void onItemClicked(View view, MyCenterItemBaseData itemBaseData);
}
