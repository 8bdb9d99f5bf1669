/*
 * Base login callback that holds its activity only through a weak reference, so a pending login
 * does not keep a closed activity in memory. Subclasses check activityValid before touching the
 * activity and use backASCancelled to recognise result code 101.
 */
package com.dortefen.hybrid;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;

import java.lang.ref.WeakReference;

/**
 * @title: com.dortefen.hybrid
 * @description: 防止内存泄漏，app通用loginCallBack
 */
public class WeakActivityLoginCallback extends SimpleLoginCallback {
    WeakReference<Activity> mActivity;

    public WeakActivityLoginCallback(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * 判断持有activity是否有效
     */
    protected boolean activityValid() {
        return mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing();
    }

    protected boolean backASCancelled(@Nullable LoginSDKBean bean) {
        if (bean != null && bean.getCode() == 101) {
            return true;
        }
        return false;
    }
}
