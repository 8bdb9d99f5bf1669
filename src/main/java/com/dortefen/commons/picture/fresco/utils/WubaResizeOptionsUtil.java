package com.dortefen.commons.picture.fresco.utils;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Decode sizes by type: 1 small (icons, avatars), 2 medium (list pictures), 3 large (detail
 * pictures). Other types give the large size.
 */
public class WubaResizeOptionsUtil {
    public static final int TYPE_SMALL = 1;
    public static final int TYPE_MIDDLE = 2;
    public static final int TYPE_BIG = 3;

    public static ResizeOptions getNewResizeOptionsByType(int type) {
        switch (type) {
            case TYPE_SMALL:
                return new ResizeOptions(200, 200);
            case TYPE_MIDDLE:
                return new ResizeOptions(480, 480);
            default:
                return new ResizeOptions(1080, 1080);
        }
    }
}
