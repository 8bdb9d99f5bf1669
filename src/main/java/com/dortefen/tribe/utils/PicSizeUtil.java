/*
 * Picks picture size limits from the screen's shorter side, in three tiers split at 1080 and 720.
 */
package com.dortefen.tribe.utils;

import android.content.Context;

public class PicSizeUtil {

    public final int PIC_MIN_SIZE;
    public final int PIC_MAX_MEMORRY_SIZE;
    public final int PIC_MAX_PIXELS;

    public PicSizeUtil(Context context) {
        int width = DeviceInfoUtils.getScreenWidth(context);
        int height = DeviceInfoUtils.getScreenHeight(context);
        width = width < height ? width : height;
        if (width >= 1080) {
            PIC_MIN_SIZE = 1080;
            PIC_MAX_MEMORRY_SIZE = 1000;
        } else if (width >= 720) {
            PIC_MIN_SIZE = 720;
            PIC_MAX_MEMORRY_SIZE = 500;
        } else {
            PIC_MIN_SIZE = 480;
            PIC_MAX_MEMORRY_SIZE = 180;
        }
        // Pixel budget for a 3:4 image whose short side is PIC_MIN_SIZE. For example, 1080 * 4320
        // / 3 = 1,555,200; 720 gives 691,200 and 480 gives 307,200.
        PIC_MAX_PIXELS = PIC_MIN_SIZE * (PIC_MIN_SIZE * 4) / 3;
    }
}
