package com.dortefen.certify.util;

import android.content.Context;

import java.io.File;

/**
 * Where the face SDK's liveness models lie: the "face_model" folder of the app's files.
 */
public class ModelLocator {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "face_model").getAbsolutePath();
    }
}
