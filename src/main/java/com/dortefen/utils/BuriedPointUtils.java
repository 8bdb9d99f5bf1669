package com.dortefen.utils;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Action-log points of the picture publish flow (album, camera, add-image, change-photo pages)
 * and the start/end marks of performance runs. Each point carries whether the flow edits an
 * existing post ("edit") or publishes a new one ("new").
 */
public class BuriedPointUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    private static String mode(boolean isEdit) {
        return isEdit ? "edit" : "new";
    }

    private static Context context() {
        return sContext != null ? sContext : PreferencesContextUtils.getContext();
    }

    public static void addImageActivityBuriedPoint(String actionType, boolean isEdit) {
        ActionLogUtils.writeActionLogNC(context(), "addimage", actionType, mode(isEdit));
    }

    public static void albumsEditBuriedPoint(String pageType, String actionType, boolean isEdit, String value) {
        ActionLogUtils.writeActionLogNC(context(), pageType, actionType, mode(isEdit), value);
    }

    public static void cameraAlbumPageBuriedPoint(String folderName, String actionType, boolean isEdit) {
        ActionLogUtils.writeActionLogNC(context(), "cameraalbum", actionType, mode(isEdit), folderName);
    }

    public static void pubishCameraActivityBuriedPoint(String actionType, boolean isEdit) {
        ActionLogUtils.writeActionLogNC(context(), "publishcamera", actionType, mode(isEdit));
    }

    public static void publishChangePhotoActivityBuriedPoint(String actionType, boolean isEdit) {
        ActionLogUtils.writeActionLogNC(context(), "changephoto", actionType, mode(isEdit));
    }

    /** A mark of a performance run (e.g. "autotest_camera", "camera_start"), with the time. */
    public static void doPerformanceBuriedPoint(String pageType, String actionType) {
        ActionLogUtils.writeActionLogNC(context(), pageType, actionType, String.valueOf(System.currentTimeMillis()));
    }
}
