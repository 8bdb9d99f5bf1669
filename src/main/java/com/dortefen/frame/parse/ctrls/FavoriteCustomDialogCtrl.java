package com.dortefen.frame.parse.ctrls;

import androidx.fragment.app.Fragment;

import com.dortefen.frame.parse.ctrl.CustomDialogCtrl;

/**
 * 猜你喜欢页的 dialog 动作：页面要求的对话框开在页面所在的 Activity 上
 */
public class FavoriteCustomDialogCtrl extends CustomDialogCtrl {

    public FavoriteCustomDialogCtrl(Fragment fragment) {
        super(fragment.getActivity());
    }
}
