package com.dortefen.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Task checks for pages that may be the only one left in their task.
 */
public class TaskUtil {

    /**
     * True when the page is the root of its task, so that closing it leaves no page behind and the
     * home page has to be started.
     */
    public static boolean isReedToStartHome(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
