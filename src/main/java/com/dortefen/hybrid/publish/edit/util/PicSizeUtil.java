package com.dortefen.hybrid.publish.edit.util;

import android.content.Context;

/**
 * The edit pages' decode bounds: the same screen-based sizes as the tribe publish pages.
 */
public class PicSizeUtil extends com.dortefen.tribe.utils.PicSizeUtil {

    public PicSizeUtil(Context context) {
        super(context);
    }
}
