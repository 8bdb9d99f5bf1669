package com.dortefen.fragment.personal.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.fragment.personal.bean.UserInfoBaseBean;

/**
 * The view of one area of the profile list. It makes its view once, binds the area's data, and
 * hears the page's activity results (pickers it started) and its end.
 */
public abstract class UserInfoBaseVH<T extends UserInfoBaseBean> {

    public abstract View createView(Context context, ViewGroup viewGroup);

    public abstract void updateView(T bean);

    public abstract void bindData(T bean, int position);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
