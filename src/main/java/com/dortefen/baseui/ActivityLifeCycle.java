package com.dortefen.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The page life cycle that the app hands to its pages (and to modules such as share): the app
 * names the implementing class once at start, each page gets its own instance.
 */
public class ActivityLifeCycle {

    /** The class that {@link #newInstance()} creates; set by the app at start. */
    public static Class<? extends IActivityLifeCycle> LIFE_CYCLE_IMPL;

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

        /** True when the back press has been handled. */
        boolean onBackPressed();
    }

    /** A new life cycle of the app's class, or null when the app named none or it cannot be made. */
    public static IActivityLifeCycle newInstance() {
        Class<? extends IActivityLifeCycle> impl = LIFE_CYCLE_IMPL;
        if (impl == null) {
            return null;
        }
        try {
            java.lang.reflect.Constructor<? extends IActivityLifeCycle> c = impl.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
