package com.dortefen.utils;

import android.content.Context;

import com.dortefen.activity.home.UnFoldCategoryUtils;

import java.io.File;

/**
 * Where the newest category lists of the home page are kept on the device (one JSON file per
 * list type under the app's files); the bundled assets are used while none is there.
 */
public class RecentUtils {

    /**
     * The stored JSON file of the type's category list, or null when none is stored.
     */
    public static String getJsonPath(Context context, UnFoldCategoryUtils.Type type) {
        File file = getJsonFile(context, type);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    static File getJsonFile(Context context, UnFoldCategoryUtils.Type type) {
        File dir = new File(context.getFilesDir(), UnFoldCategoryUtils.UNFOLD_DIR);
        return new File(dir, type.name().toLowerCase() + ".json");
    }
}
