package com.dortefen.wubaplatformservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What the host does for every page, handed to module activities that cannot extend the host's
 * base activity: they call it from their own lifecycle methods.
 */
public interface IActivityLifeCycle {
    void init(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void finish();

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * @return true when the host handled the back press.
     */
    boolean onBackPressed();

    void backEvent();
}
