/*
 * Hooks that a share page forwards its lifecycle steps to. BaseActivity calls init with the
 * activity first, and a true onBackPressed consumes the press.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享组件页面的生命周期钩子，由宿主按自己的页面基类实现（ActivityLifeCycleImpl）
 */
public interface IActivityLifeCycle {
    void init(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onStop();

    void finish();

    void startActivityForResult(Intent intent, int requestCode);

    void onDestroy();

    void backEvent();

    boolean onBackPressed();
}
