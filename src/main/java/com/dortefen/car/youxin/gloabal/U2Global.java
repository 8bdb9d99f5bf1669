package com.dortefen.car.youxin.gloabal;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortefen.car.youxin.utils.NetWorkChangReceiver;

/**
 * Globals of the U2 (Youxin) car detail widgets: the app context and screen width read once at
 * start, the network receiver the car app registers, and the first picture of the detail being
 * opened (handed from the list to the detail head so it shows at once).
 */
public class U2Global {

    public static Context mContext;
    public static int screenWidth;
    public static Bitmap firstVehicleBitmap;
    public static NetWorkChangReceiver netWorkChangReceiver;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
