package com.dortefen.car.youxin.utils;

import android.content.Context;

/**
 * The U2 detail widgets' toasts show on the application context given at start.
 */
public class XinToast {

    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
