/*
 * Keeps one process-wide camera controller that opens the hardware camera (the front-facing one
 * when asked and available), picks preview and picture sizes from the sizes the device reports,
 * and drives preview, focus, flash and zoom. A caller runs init, then openDriver with a surface
 * and the shutter and JPEG callbacks, then startPreview. requestAutoFocus either focuses and then
 * captures through the inner callback, or captures at once, and the JPEG callback gets the data.
 * That data is then given to the save methods, which rotate, crop and scale it into a file and can
 * add it to the media store. Static fields hold the screen orientation, the listener, the
 * capability flags and the cached front-camera state shared by all callers.
 */
package com.dortefen.utils.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class CameraManager {

    private static final String TAG = "CameraManager";

    /**
     * Set when a focus-then-capture request starts. Only startPreview, or a failed autoFocus call,
     * clears it, so at most one such request runs per preview start.
     */
    private boolean mIsFocus = false;

    /**
     * True only when the open camera was opened by its front-facing index. The save methods add
     * 180 degrees for it, and requestAutoFocus leaves its rotation parameter alone.
     */
    private boolean mIsFaceFront = false;

    // 是否是预览状态
    private boolean mIspreviewing = false;

    /**
     * True from the autoFocus call until its callback runs. stopPreview also clears it, and
     * isFocusing exposes it.
     */
    private boolean inFocus = false;

    private Camera mCamera = null;

    /**
     * Cached front-camera support result shared by every caller. It stays SUPPORT_STATE_UNKOWN
     * (-1) until getSupportFacingFrontState computes it. getFrontCameraNum refuses to search for a
     * front camera while it holds SUPPORT_STATE_NO.
     */
    private static int sSupportSate = -1;

    public final static int SUPPORT_STATE_NO = 0;

    public final static int SUPPORT_STATE_FACE = 1;

    public final static int SUPPORT_STATE_YES = 2;

    public final static int SUPPORT_STATE_UNKOWN = -1;

    /**
     * Callbacks stored by openDriver and handed to every takePicture call.
     */
    private Camera.ShutterCallback mShutterCallback = null;

    private Camera.PictureCallback mPictureCallbackJpg = null;

    /**
     * Receives the final preview size after each size selection. Each init call replaces it, and
     * null means no one is told.
     */
    private static ICameraManager mICameraManager = null;

    private final Context mContext;

    /**
     * Configuration orientation value given to init. Portrait adds a 90-degree display rotation
     * and swaps the size reported to the listener. The default 0 selects separate branches in the
     * save methods.
     */
    private static int mScreenOrientation = 0;

    /**
     * Reset and recomputed on every openDriver, so it describes the camera opened last.
     */
    private static boolean mIsSupportAutoFlash = false;

    /**
     * Set only by the first init, from the device's autofocus feature.
     */
    private static boolean mIsSupportAutoFocus = false;

    /**
     * Read from the opened camera's parameters in openDriver; setZoom returns at once while it is
     * false.
     */
    private static boolean mIsSupportZoom = false;

    private static final int sSdkint;

    static {
        // 无法解析SDK版本时按最新版本处理
        int sdkInt = 10000;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        sSdkint = sdkInt;
    }

    /**
     * One callback instance reused for every autofocus request.
     */
    private final AutoFocusCallback mAutoFocusCallback;

    public enum FlashState {
        FLASH_AUTO, FLASH_ON, FLASH_OFF
    }

    /**
     * Created by the first init call. It keeps that call's Context for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static CameraManager sCameraManager;

    /**
     * Same as init with orientation 0 and no listener.
     */
    public static void init(final Context context) {
        init(context, 0);
    }

    public static void init(final Context context, final int screenOrientation) {
        init(context, screenOrientation, null);
    }

    /**
     * Only the first call builds the instance and checks the autofocus feature, and the context of
     * later calls is ignored. Every call overwrites the orientation and the listener, so a later
     * init with a null listener drops the earlier one.
     */
    public static void init(final Context context, final int screenOrientation, ICameraManager iCameraManager) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context);
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                mIsSupportAutoFocus = true;
            } else {
                mIsSupportAutoFocus = false;
            }
        }
        mScreenOrientation = screenOrientation;
        mICameraManager = iCameraManager;
    }

    /**
     * Gets the CameraManager singleton instance.
     *
     * @return A reference to the CameraManager singleton.
     */
    public static CameraManager get() {
        // Returns null until init has run.
        return sCameraManager;
    }

    private CameraManager(Context context) {
        this.mContext = context;
        mAutoFocusCallback = new AutoFocusCallback();
    }

    /**
     * Closes the camera driver.
     */
    public void closeDriver() {
        // release frees the hardware. Setting the field to null turns the other camera methods
        // into no-ops and lets openDriver open a fresh camera.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        if (mCamera != null) {

            // In portrait, API 8 and later rotate the preview display by 90 degrees through
            // reflection. Older levels set the legacy orientation and rotation keys on a
            // Parameters copy.
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Camera.Parameters par = mCamera.getParameters();
                int version = Integer.parseInt(Build.VERSION.SDK);
                if (version>= 8) {
                    setDisplayOrientation(mCamera, 90);
                } else {
                    par.set("orientation", "portrait");
                    par.set("rotation", 90);
                }
            }
            mCamera.startPreview();
            // Marks the preview as running and clears mIsFocus, so the next requestAutoFocus may
            // start a new focus-then-capture.
            mIspreviewing = true;
            mIsFocus = false;
        }
    }

    /**
     * Calls Camera.setDisplayOrientation by reflection. A missing method or a failing invocation
     * is swallowed, and the display orientation stays as it was.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        try {
            Method m = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
            if (m != null) {
                try {
                    m.invoke(camera, angle);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     * <p>
     * We ignore the stopPreview request when we're not previewing.
     */
    public void stopPreview() {
        // The previewing flag stops a second stop call from reaching the camera. Clearing inFocus
        // drops any pending focus state.
        if (mCamera != null && mIspreviewing) {
            mCamera.stopPreview();
            mIspreviewing = false;
            inFocus = false;
        }
    }

    /**
     * Requests autofocus to the camera.
     */
    public void requestAutoFocus() {
        // An angle of -1 leaves the JPEG rotation parameter unchanged.
        this.requestAutoFocus(-1);
    }

    public void requestAutoFocus(int angle) {
        // Runs only while previewing, and only if no focus has started since the last
        // startPreview. Otherwise the call does nothing, so repeated requests cannot start more
        // than one capture.
        if (mCamera != null && mIspreviewing && !inFocus && !mIsFocus) {
            Camera.Parameters params = mCamera.getParameters();

            // The angle is written as the JPEG rotation only for the back camera. Front-camera
            // pictures keep their rotation, and the save methods rotate them.
            if (angle != -1 && !mIsFaceFront) {
                params.setRotation(angle);
                mCamera.setParameters(params);
            }
            // Only the auto and macro focus modes focus before the capture, and only when the
            // device reports autofocus. Any other mode, or no autofocus feature, captures at once.
            if ("auto".equals(params.getFocusMode()) || "macro".equals(params.getFocusMode())) {
                if (mIsSupportAutoFocus) {

                    // Both flags are set before the call, so another request hitting the guard
                    // above is rejected. If autoFocus throws, both are cleared and the picture is
                    // taken without focusing.
                    mIsFocus = true;
                    inFocus = true;
                    try {
                        mCamera.autoFocus(mAutoFocusCallback);
                    } catch (Exception e) {
                        mIsFocus = false;
                        inFocus = false;
                        takePicture(mCamera);
                    }
                } else {
                    takePicture(mCamera);
                }
            } else {
                takePicture(mCamera);
            }
        }
    }

    /**
     * The JPEG callback always hears the outcome. Either the hardware delivers the data, or, when
     * takePicture throws, the callback is called directly with null data and a null camera, so it
     * must handle null.
     */
    public void takePicture(Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(mShutterCallback, null, mPictureCallbackJpg);
        } catch (Exception e) {
            LOGGER.d("58", "" + e);
            mPictureCallbackJpg.onPictureTaken(null, null);
        }
    }

    /**
     * Captures on every autofocus completion and ignores the success flag, so a picture is still
     * taken when focus fails.
     */
    final class AutoFocusCallback implements Camera.AutoFocusCallback {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Clears only inFocus. mIsFocus stays set, so no new focus can start until
            // startPreview.
            inFocus = false;
            takePicture(camera);
        }
    }

    public boolean isFocusing() {
        return inFocus;
    }

    public boolean getFaceFront() {
        return mIsFaceFront;
    }

    /**
     * 判断是否支持前置后置摄像头
     * @return -1未做检验，0不支持，2支持
     */
    public int getSupportFacingFrontState() {
        // Computed once per process and then served from the static cache.
        if (sSupportSate != CameraManager.SUPPORT_STATE_UNKOWN) {
            return sSupportSate;
        }
        // API 9 and later ask getNumberOfCameras by reflection. Earlier levels are recorded as not
        // supported.
        if (sSdkint >= 9) {
            Method method = CameraReflect.maybeGetMethod(Camera.class, "getNumberOfCameras");
            int numCamera = 0;
            // A null reflection result leaves the count at 0, which records SUPPORT_STATE_NO.
            Object object = CameraReflect.invoke(method, null);
            if (object != null) {
                numCamera = (Integer) object;
                LOGGER.d(TAG, "getNumberOfCameras = " + numCamera);
            }
            // A camera count of two or more is reported YES, as in isSurpportFaceFront.
            if (numCamera >= 2) {
                setSupportSate(CameraManager.SUPPORT_STATE_YES);
            } else {
                setSupportSate(CameraManager.SUPPORT_STATE_NO);
            }
        } else {
            setSupportSate(CameraManager.SUPPORT_STATE_NO);
        }

        // The string read here was written by setSupportSate just above. yes and no map back to
        // the same constants, and any other string leaves the computed state as it is.
        String state = PrivatePreferencesUtils.getString(mContext, "settings", "SUPPORT_STATE");
        if ("yes".equals(state)) {
            sSupportSate = CameraManager.SUPPORT_STATE_YES;
            return sSupportSate;
        } else if ("no".equals(state)) {
            sSupportSate = CameraManager.SUPPORT_STATE_NO;
            return sSupportSate;
        }
        return sSupportSate;
    }

    /**
     * 保存是否支持前置摄像头
     * @param state
     */
    private void setSupportSate(int state) {
        // Updates the static cache first, then persists it. Any state other than YES or NO, such
        // as UNKOWN, is stored as an empty string.
        sSupportSate = state;
        String s = "";
        if (state == CameraManager.SUPPORT_STATE_YES) {
            s = "yes";
        } else if (state == CameraManager.SUPPORT_STATE_NO) {
            s = "no";
        }
        PrivatePreferencesUtils.saveString(mContext, "settings", "SUPPORT_STATE", s);
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public boolean openDriver(SurfaceHolder holder, Camera.ShutterCallback shutterCallback,
            Camera.PictureCallback pictureCallback,
            boolean isFaceFront, int orientation, int layoutHeight) throws IOException {
        // Uses the publishFragment false path, which sizes the camera with setPreviewSize.
        return openDriver(holder, shutterCallback, pictureCallback, isFaceFront, orientation, layoutHeight, false);
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     *                     true:正面摄像头
     */
    public boolean openDriver(SurfaceHolder holder, Camera.ShutterCallback shutterCallback,
            Camera.PictureCallback pictureCallback, boolean isFaceFront,
            int orientation, int layoutHeight, boolean publishFragment) throws IOException {

        // Opening again first stops and releases the camera already held.
        if (mCamera != null) {
            stopPreview();
            closeDriver();
        }
        int numCamera = 0;
        // For the front camera it finds the front index and opens it with Camera.open(int) by
        // reflection. If there is no front camera or the open returns null, it falls back to the
        // default Camera.open() below with mIsFaceFront false. The return value tells the caller
        // which camera was opened.
        if (isFaceFront) {
            numCamera = getFrontCameraNum();
            if (numCamera != -1) {
                Method method = CameraReflect.maybeGetMethod(Camera.class, "open", int.class);
                mCamera = (Camera) CameraReflect.invoke(method, null, numCamera);
                if (mCamera != null) {
                    mIsFaceFront = true;
                }
            }
        }
        if (mCamera == null) {
            mIsFaceFront = false;
            mCamera = Camera.open();
        }
        // Camera.open() returns null on devices without a back-facing camera; that case is
        // reported as an IOException.
        if (mCamera == null) {
            throw new IOException("Returns a null Camera object ！！！");
        }
        // Must run after the camera is open because it reads that camera's supported flash modes.
        judgeIsSupportAutoFlash();
        // The publish path picks the largest size matching the surface's aspect ratio with
        // getBestSize. The other path uses the 4:3-oriented setPreviewSize.
        if (publishFragment) {
            setMaxPreviewAndPictureSize(mCamera, holder);
        } else {
            setPreviewSize(mCamera, holder);
        }

        // Runs after the sizes are set. An IOException here reaches the caller, and the callbacks
        // below are then not stored.
        mCamera.setPreviewDisplay(holder);

        mShutterCallback = shutterCallback;

        mPictureCallbackJpg = pictureCallback;
        if (mCamera != null) {
            // Zoom support is read per opened camera; setZoom checks it.
            mIsSupportZoom = mCamera.getParameters().isZoomSupported();
        }
        return mIsFaceFront;
    }

    /**
     * Reset on every open. It becomes true only if the device has the flash feature and the camera
     * lists auto among its flash modes; a null mode list leaves it false.
     */
    private void judgeIsSupportAutoFlash() {
        mIsSupportAutoFlash = false;
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            List<String> modes = mCamera.getParameters().getSupportedFlashModes();
            if (modes != null) {
                for (String mode : modes) {
                    if (mode.equals("auto")) {
                        // The flag is reset on each open and set true when the current camera
                        // reports auto flash.
                        mIsSupportAutoFlash = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first camera whose CameraInfo.facing is 1, Android's
     * CAMERA_FACING_FRONT. It returns -1 when the cache says NO, when the API level is below 9,
     * when no camera matches, or when any reflective step throws.
     */
    private int getFrontCameraNum() {
        if (sSupportSate == SUPPORT_STATE_NO) {
            return -1;
        }
        if (sSdkint < 9) {
            return -1;
        }
        try {
            Method method = CameraReflect.maybeGetMethod(Camera.class, "getNumberOfCameras");
            int numCamera = 0;
            Object object = CameraReflect.invoke(method, null);
            if (object != null) {
                numCamera = (Integer) object;
            }

            for (int i = 0; i < numCamera; i++) {
                // CameraInfo is loaded by name so that nothing here links to it directly on levels
                // below 9.
                Class<?> cls = Class.forName("android.hardware.Camera$CameraInfo",
                        true,
                        Camera.class.getClassLoader());
                Method cameraInfo = CameraReflect.maybeGetMethod(Camera.class, "getCameraInfo", int.class, cls);
                Object info = cls.newInstance();
                CameraReflect.invoke(cameraInfo, null, i, info);
                Object facing = CameraReflect.maybeGetFieldValue(cls, info, "facing");
                // A null facing value throws here; the catch below then turns it into -1.
                if ((Integer) facing == 1) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Maps the two key strings to the supported preview or picture sizes. Any other key yields
     * null.
     */
    private static final List<Camera.Size> getSupportedSizes(final Camera.Parameters params, final String keyPreviewSize) {
        List<Camera.Size> list = null;
        if ("preview-size-values".equals(keyPreviewSize)) {
            list = params.getSupportedPreviewSizes();
        } else if ("picture-size-values".equals(keyPreviewSize)) {
            list = params.getSupportedPictureSizes();
        }
        return list;
    }

    /**
     * A null size list gives a null point, and the caller then keeps the current size.
     */
    private static Point getCameraResolution(final Camera.Parameters parameters, final int width, final int height, final List<Camera.Size> supportSize) {

        Point point = null;
        if (supportSize != null) {
            point = findBestPreviewSizeValue(supportSize, width, height);
        }
        return point;
    }

    /**
     * Scores each size against the hint: each pixel over the hint costs 1, each pixel under costs
     * 5. The lowest total wins, an exact match stops the scan, and on a tie the earlier size is
     * kept. For a 1280x720 hint, 1920x1080 scores 640+360=1000 and 1024x576 scores 1280+720=2000,
     * so 1920x1080 is chosen.
     */
    private static Point findBestPreviewSizeValue(List<Camera.Size> supportSize, final int widthHint, final int heigthHint) {

        int bestX = 0;
        int bestY = 0;
        int diff = Integer.MAX_VALUE;
        int newDiff = 0;
        for (Camera.Size supportedPreviewSize : supportSize) {
            int newX = supportedPreviewSize.width;
            int newY = supportedPreviewSize.height;

            // 尺寸偏小时惩罚系数为5
            if (newX > widthHint) {
                newDiff = newX - widthHint;
            } else {
                newDiff = 5 * (widthHint - newX);
            }
            if (newY > heigthHint) {
                newDiff += newY - heigthHint;
            } else {
                newDiff = newDiff + (5 * (heigthHint - newY));
            }

            if (newDiff == 0) {
                bestX = newX;
                bestY = newY;
                break;
            } else if (newDiff < diff) {
                bestX = newX;
                bestY = newY;
                diff = newDiff;
            }
        }

        // An empty list, or only zero-sized entries, yields null.
        if (bestX > 0 && bestY > 0) {
            return new Point(bestX, bestY);
        }
        return null;
    }

    /**
     * Same as getCameraResolution, applied to picture sizes.
     */
    private static Point getPictureResolution(final Camera.Parameters parameters, final int width, final int height, final List<Camera.Size> supportSize) {

        Point point = null;
        if (supportSize != null) {
            point = findBestPreviewSizeValue(supportSize, width, height);
        }
        return point;
    }

    /**
     * Compares height-over-width ratios; for example, 1280x720 gives 0.5625.
     */
    private double calculateRatioDiff(double nW, double nH, double curW, double curH) {

        double newRatio = nH / nW;
        double curRatio = curH / curW;
        double ratioDiff = Math.abs(newRatio - curRatio);

        return ratioDiff;
    }

    /**
     * Preview and picture sizes are both chosen by getBestSize against the surface frame, and both
     * supported lists are filtered in place.
     */
    private void setMaxPreviewAndPictureSize(Camera camera, SurfaceHolder surfaceHolder) {
        // Math.abs keeps the dimensions positive even if the rect edges are reversed.
        Rect rcFrm = surfaceHolder.getSurfaceFrame();

        int width = Math.abs(rcFrm.right - rcFrm.left);
        int height = Math.abs(rcFrm.bottom - rcFrm.top);

        LOGGER.d(TAG, "frameWidth = " + width + ", frameHeight = " + height);

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> preSize = parameters.getSupportedPreviewSizes();
        int[] bestPreSize = getBestSize(preSize, width, height);
        parameters.setPreviewSize(bestPreSize[0], bestPreSize[1]);

        List<Camera.Size> picSize = parameters.getSupportedPictureSizes();
        int[] bestPicSize = getBestSize(picSize, width, height);
        parameters.setPictureSize(bestPicSize[0], bestPicSize[1]);

        // Parameters are applied first, then the sizes are read back from the same Parameters
        // object.
        camera.setParameters(parameters);

        Camera.Size csPreSize = parameters.getPreviewSize();
        Camera.Size csPicSize = parameters.getPictureSize();

        LOGGER.d(TAG, "preview width = " + csPreSize.width + ", height = " + csPreSize.height);
        LOGGER.d(TAG, "picture width = " + csPicSize.width + ", height = " + csPicSize.height);

        // 调整预览面板大小
        if (csPreSize.height != height) {
            // Scales the width to keep the preview's aspect ratio while matching the frame height.
            // A 1280x720 preview on a 1080-high frame becomes 1920x1080.
            csPreSize.width = (int) ((double) csPreSize.width * height / csPreSize.height);
            csPreSize.height = height;
            surfaceHolder.setFixedSize(csPreSize.width, csPreSize.height);
        } else {
            // When the heights already match, the surface is fixed only if the width differs.
            if (csPreSize.width != width) {
                surfaceHolder.setFixedSize(csPreSize.width, csPreSize.height);
            }
        }

        if (mICameraManager != null) {
            // In portrait the listener gets the height as its width and the width as its height.
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mICameraManager.onPreviewSizeChanged(csPreSize.height, csPreSize.width);
            } else {
                mICameraManager.onPreviewSizeChanged(csPreSize.width, csPreSize.height);
            }
        }
    }

    /**
     * Returns the largest kept size. If none is within 0.01, it returns the removed size with the
     * closest ratio. If the list is empty, or no ratio differs by less than 1, it returns {0, 0}.
     */
    private int[] getBestSize(List<Camera.Size> sizeList, final int frmWidth, final int frmHeight) {
        double removeRadio = 0.01;
        // Starting at 1 means a size whose ratio differs by 1 or more is never taken as the
        // fallback.
        double minDiff = 1;

        int retWidth = 0;
        int retHeight = 0;

        int sltWidth = 0;
        int sltHeight = 0;

        // A size stays only if its height/width is within 0.01 of the frame's short/long side
        // ratio. Every other size is removed from the list passed in. For a 1920x1080 or 1080x1920
        // frame (0.5625), 1280x720 stays and 1280x960 (diff 0.1875) is removed.
        for (int i = sizeList.size() - 1; i >= 0; i--) {
            Camera.Size item = sizeList.get(i);
            double ratioDiff = calculateRatioDiff(item.width, item.height, Math.max(frmWidth, frmHeight), Math.min(frmWidth, frmHeight));
            if (ratioDiff > removeRadio) {
                LOGGER.d(TAG, "size width = " + item.width + ", height = " + item.height + " removed");
                sizeList.remove(i);

                if (ratioDiff < minDiff) {
                    minDiff = ratioDiff;
                    sltWidth = item.width;
                    sltHeight = item.height;
                }
                continue;
            }

            LOGGER.d(TAG, "size width = " + item.width + ", height = " + item.height);

            // A kept size replaces the current best when either of its dimensions is larger.
            if (item.width > retWidth || item.height > retHeight) {
                retWidth = item.width;
                retHeight = item.height;
            }
        }

        // No size was kept, so the closest-ratio removed size is used.
        if (retHeight == 0 || retWidth == 0) {
            retWidth = sltWidth;
            retHeight = sltHeight;
        }

        return new int[]{retWidth, retHeight};
    }

    /**
     * Chooses a preview size near 4:3 and at least about 600x480 for the surface, then a picture
     * size near a reduced copy of the current picture size with the same ratio. It then resizes
     * the surface and tells the listener.
     */
    private void setPreviewSize(Camera camera, SurfaceHolder surfaceHolder) {

        Camera.Parameters parameters = camera.getParameters();
        Rect rcFrm = surfaceHolder.getSurfaceFrame();
        int surfaceWidth = rcFrm.right - rcFrm.left;
        int surfaceHeight = rcFrm.bottom - rcFrm.top;
        int previeweWidth = 0;
        int previewHeight = 0;
        // Whatever the surface orientation, previeweWidth ends up holding the short side and
        // previewHeight the long side.
        if (surfaceWidth < surfaceHeight) {
            previeweWidth = surfaceWidth;
            previewHeight = surfaceHeight;
        } else {
            previeweWidth = surfaceHeight;
            previewHeight = surfaceWidth;
        }

        Camera.Size size = parameters.getPictureSize();
        // 图片尺寸过小时放大
        if (size.width < 150 || size.height < 150) {
            // Sizes are doubled when under 150, then cut by 4/5 in integer steps until both are at
            // most 800. For example, 2592x1944 becomes 678x508 after six steps.
            size.width *= 2;
            size.height *= 2;
        }
        int maxWidth = 800;
        while (size.width > maxWidth || size.height > maxWidth) {
            size.width = size.width * 4 / 5;
            size.height = size.height * 4 / 5;
        }
        // Target width-over-height ratio of 4:3, about 1.333.
        double previewCapacity = 4.0 / 3.0;

        // 预览图片最小尺寸
        int previewMinWidth = 600;
        int previewMinHeight = 480;

        List<Camera.Size> previewSizes = getSupportedSizes(parameters, "preview-size-values");

        // 删除尺寸过小或比例相差超过limit的
        double limit = 0.05;
        // Keeps preview sizes wider than 600 and at least 480 high whose ratio is within 0.05 of
        // the target. 640x480 stays, 1280x720 (1.778) is removed, and 600x480 is removed because
        // the width must exceed 600.
        for (int i = previewSizes.size() - 1; i >= 0; i--) {
            Camera.Size tmp = previewSizes.get(i);
            if (tmp.width > previewMinWidth && tmp.height >= previewMinHeight) {
                double diff = previewCapacity - ((double) tmp.width / (double) tmp.height);
                if (diff < -limit || diff > limit) {
                    previewSizes.remove(i);
                }
            } else {
                previewSizes.remove(i);
            }
        }

        // When nothing survives, it groups all supported preview sizes by ratio, takes the group
        // with the most members, and makes that group's ratio the new target for pictures.
        if (previewSizes.size() == 0) {
            // 获取分辨率比列
            previewSizes = getSupportedSizes(parameters, "preview-size-values");
            // 存放分辨率比例及对应比例的尺寸列表
            List<Double> radios = new ArrayList<Double>();
            List<List<Camera.Size>> poss = new ArrayList<List<Camera.Size>>();
            for (int i = 0; i < previewSizes.size(); i++) {
                double rat = ((double) previewSizes.get(i).width) / (double) previewSizes.get(i).height;
                boolean find = false;
                // A group's ratio is that of its first member. With no break here, one size can
                // join every group within 0.05 of it.
                for (int j = radios.size() - 1; j >= 0; j--) {
                    double diff = radios.get(j) - rat;
                    if (diff > -limit && diff < limit) {
                        poss.get(j).add(previewSizes.get(i));
                        find = true;
                    }
                }
                if (!find) {
                    radios.add(rat);
                    List<Camera.Size> tmpList = new ArrayList<Camera.Size>();
                    tmpList.add(previewSizes.get(i));
                    poss.add(tmpList);
                }
            }

            int maxNum = 0;
            int pos = 0;
            // Scanning from the end with a strict comparison means that, among groups of equal
            // size, the one created last wins.
            for (int j = poss.size() - 1; j >= 0; j--) {
                if (poss.get(j).size() > maxNum) {
                    previewSizes = poss.get(j);
                    maxNum = previewSizes.size();
                    pos = j;
                }
            }

            previewCapacity = radios.get(pos);
        }

        // The long side is passed as the width hint and the short side as the height hint.
        Point point = getCameraResolution(parameters, previewHeight, previeweWidth, previewSizes);
        if (point != null) {
            parameters.setPreviewSize(point.x, point.y);
        }
        // Picture sizes get the same minimum and ratio filter, using the ratio that may have been
        // replaced above. The one nearest the reduced picture size is then chosen.
        List<Camera.Size> pictureSizes = getSupportedSizes(parameters, "picture-size-values");

        limit = 0.05;
        for (int i = pictureSizes.size() - 1; i >= 0; i--) {
            Camera.Size tmp = pictureSizes.get(i);

            if (tmp.width > previewMinWidth && tmp.height >= previewMinHeight) {
                double diff = previewCapacity - ((double) tmp.width / (double) tmp.height);
                if (diff < -limit || diff > limit) {
                    pictureSizes.remove(i);
                }
            } else {
                pictureSizes.remove(i);
            }
        }

        point = getPictureResolution(parameters, size.width, size.height, pictureSizes);
        if (point != null) {
            parameters.setPictureSize(point.x, point.y);
        }
        // Both sizes go out in one setParameters call. A null point leaves that size as it was.
        camera.setParameters(parameters);

        Camera.Size csPreSize = parameters.getPreviewSize();

        parameters.getPictureSize();

        // 调整预览面板大小
        if (csPreSize.height != previeweWidth) {
            csPreSize.width = (int) ((double) csPreSize.width * previeweWidth / csPreSize.height);
            csPreSize.height = previeweWidth;
            surfaceHolder.setFixedSize(csPreSize.width, csPreSize.height);
        } else {
            if (csPreSize.width != previewHeight) {
                surfaceHolder.setFixedSize(csPreSize.width, csPreSize.height);
            }
        }
        if (mICameraManager != null) {
            int width = 0;
            int height = 0;
            // In portrait the listener gets the preview height as its width and the preview width
            // as its height.
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                width = csPreSize.height;
                height = csPreSize.width;
            } else {
                width = csPreSize.width;
                height = csPreSize.height;
            }
            mICameraManager.onPreviewSizeChanged(width, height);
        }

    }

    /**
     * Reads the live flash mode. It returns false when no camera is open.
     */
    public boolean isAutoFlash() {
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String flashMode = parameters.getFlashMode();
        return "auto".equals(flashMode);
    }

    public void setAutoFlash(boolean isAutoFlash) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            // false selects off, not on.
            parameters.setFlashMode(isAutoFlash ? "auto" : "off");
            mCamera.setParameters(parameters);
        }
    }

    public boolean isSupportAutoFlash() {
        return mIsSupportAutoFlash;
    }

    public Uri saveCameraImage(int degress, byte[] data, Uri mLastContentUri, int protraitWidth, int protraitHeight) {
        // Adds the saved image to the media store by default.
        return saveCameraImage(degress, data, mLastContentUri, protraitWidth, protraitHeight, true);
    }

    public Uri saveCameraImage(int degress, byte[] data, Uri mLastContentUri, int protraitWidth, int protraitHeight, boolean addToMedia) {
        int orientaion;
        // A non-zero screen orientation uses the angle as given. With 0, 90 is added and the
        // result is rounded to a quarter turn: 30 becomes 120, which rounds to 90. -1 skips the
        // addition and rounds to 0. The front camera then adds 180, so 90 becomes 270.
        if (mScreenOrientation != 0) {
            orientaion = degress;
        } else {
            // 边界情况处理，-1
            if (degress != -1) {
                degress += 90;
            }
            orientaion = roundOrientation(degress);
        }
        if (CameraManager.get().getFaceFront()) {
            orientaion = (orientaion + 180) % 360;
        }
        return rotateImageAndSave(orientaion, data, mLastContentUri, protraitWidth, protraitHeight, addToMedia);
    }

    private Uri rotateImageAndSave(int degress, byte[] data, Uri mLastContentUri, int protraitWidth, int protraitHeight, boolean addToMedia) {
        int portrait;
        int landscape;
        // The angle pair at which the requested width and height are swapped depends on the screen
        // orientation: 0 and 180 for orientation 0, otherwise 90 and 270.
        if (mScreenOrientation == 0) {
            portrait = 0;
            landscape = 180;
        } else {
            portrait = 90;
            landscape = 270;
        }

        BitmapFactory.Options opts = null;
        // A bounds-only decode gives the full size, and inSampleSize becomes the smaller integer
        // ratio, at least 1. For 3264x2448 data at a swapped angle with 480x640 requested, that is
        // min(3264/640, 2448/480) = 5.
        if (protraitWidth > 0 && protraitHeight > 0) {
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            final int targetWidth = opts.outWidth;
            final int targetHeight = opts.outHeight;
            int scale;
            if (degress == portrait || degress == landscape) {
                scale = Math.min(targetWidth / protraitHeight, targetHeight / protraitWidth);
            } else {
                scale = Math.min(targetWidth / protraitWidth, targetHeight / protraitHeight);
            }
            if (scale < 1) {
                scale = 1;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
        }

        System.gc();

        // Without a requested size, opts is null and the image decodes at full size. Data that
        // cannot be decoded returns null before any file is written.
        Bitmap bmpSrc = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

        if (bmpSrc == null) {
            return null;
        }

        System.gc();

        Bitmap bmpDest = PicUtils.createBitmap(bmpSrc, degress, CameraManager.get().getFaceFront());

        if (bmpDest != null) {
            if (protraitWidth > 0 && protraitHeight > 0) {
                // When the result does not already match the request, a centred region with the
                // requested ratio is cut out and scaled. At a swapped angle with 480x640 requested
                // and an 816x612 bitmap, the ratio is 640/480; 612/816 is smaller, so the width
                // becomes round(612/1.333) = 459 and the scale 640/612.
                if (protraitWidth != bmpDest.getWidth() || protraitHeight != bmpDest.getHeight()) {
                    float retRatio;
                    if (degress == portrait || degress == landscape) {
                        retRatio = ((float) protraitHeight / (float) protraitWidth);
                    } else {
                        retRatio = ((float) protraitWidth / (float) protraitHeight);
                    }
                    float scale;
                    int newHeight = bmpDest.getHeight();
                    int newWidth = bmpDest.getWidth();
                    if ((bmpDest.getHeight() / (float) bmpDest.getWidth()) < retRatio) {
                        newWidth = Math.round(bmpDest.getHeight() / retRatio);
                    } else {
                        if ((bmpDest.getHeight() / (float) bmpDest.getWidth()) > retRatio) {
                            newHeight = Math.round(bmpDest.getWidth() * retRatio);
                        }
                    }

                    if (degress == portrait || degress == landscape) {
                        scale = (float) protraitHeight / (float) newHeight;
                    } else {
                        scale = (float) protraitWidth / (float) newHeight;
                    }

                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);

                    // Shifting right by one halves the excess, so the crop is centred.
                    Bitmap bmTmp = Bitmap.createBitmap(bmpDest, (bmpDest.getWidth() - newWidth) >> 1, (bmpDest.getHeight() - newHeight) >> 1, newWidth, newHeight,
                            matrix, false);

                    bmpDest.recycle();
                    bmpDest = bmTmp;

                    System.gc();
                }
            }

            // The source is recycled only after the rotated and cropped bitmap has been built from
            // it.
            bmpSrc.recycle();

            ContentResolver cr = mContext.getContentResolver();

            // The Uri is used as a file path: its last segment becomes the media title and its
            // path the destination file.
            String downloadId = mLastContentUri.getLastPathSegment();
            String destPath = mLastContentUri.getPath();

            // saveImage returns null if writing fails, and that null is what this method returns.
            mLastContentUri = saveImage(cr, downloadId, destPath, bmpDest, null, addToMedia);

            if (bmpDest != null) {
                bmpDest.recycle();
            }

            System.gc();
        } else {

            bmpSrc.recycle();
            return null;

        }

        return mLastContentUri;
    }

    /**
     * Writes the JPEG bytes unchanged, creating parent directories if needed. Returns the absolute
     * path, or null on any failure.
     */
    public String saveCameraJpedData(byte[] data, Uri mLastContentUri) {
        String destPath = mLastContentUri.getPath();
        File file = new File(destPath);
        FileOutputStream fos = null;
        try {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            fos = new FileOutputStream(file);
            fos.write(data);

        } catch (Exception e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ignored) {

                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * @param HeightMoreWidth 是否高度>宽度
     * @param lastOrientation 原始角度
     * @param data            图片data
     * @param uri             图片存储Uri
     * @return 返回Uri
     */
    public Uri saveCameraDataInPublish(boolean HeightMoreWidth, int lastOrientation, byte[] data, Uri uri) {

        // Only a non-zero screen orientation saves anything; with 0 the method returns null
        // without writing.
        if (mScreenOrientation == 0) {
            return null;
        }
        try {
            // 魅族前置摄像头单独处理
            if (mIsFaceFront && Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
                // For this branch the angle skips the 180 offset and the modulo applied below. Any
                // exception here falls through to the general handling.
                lastOrientation = (lastOrientation + 360);
                return rotateImageAndSave(lastOrientation, data, uri, 480, 640, false);
            }
        } catch (Exception e) {

        }
        int orientation;
        if (mIsFaceFront) {
            orientation = (lastOrientation + 180) % 360;
        } else {
            orientation = lastOrientation % 360;
        }
        LOGGER.d("ly", "save lastOrientation=" + lastOrientation + "; orientation=" + orientation);
        // At 0 or 180 the bytes are written unchanged, with no decode.
        if (orientation == 0 || orientation == 180) { // 不需要旋转

            ContentResolver cr = mContext.getContentResolver();
            String downloadId = uri.getLastPathSegment();
            String destPath = uri.getPath();
            return saveImage(cr, downloadId, destPath, null, data, false);

        } else { // 需要旋转

            // Otherwise only the image bounds are decoded. If their shape already matches the
            // expected one, the bytes are written as they are; only a mismatch goes through
            // rotation and cropping to 480x640.
            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            LOGGER.d("ly", "isHeightMoreWidth=" + HeightMoreWidth + "; options.outHeight="
                    + opts.outHeight + "; options.outWidth="
                    + opts.outWidth);
            if (HeightMoreWidth && opts.outHeight >= opts.outWidth) {// 竖图
                ContentResolver cr = mContext.getContentResolver();
                String downloadId = uri.getLastPathSegment();
                String destPath = uri.getPath();
                return saveImage(cr, downloadId, destPath, null, data, false);
            } else if (!HeightMoreWidth && opts.outHeight <= opts.outWidth) {// 横图
                ContentResolver cr = mContext.getContentResolver();
                String downloadId = uri.getLastPathSegment();
                String destPath = uri.getPath();
                return saveImage(cr, downloadId, destPath, null, data, false);
            } else {
                LOGGER.d("ly", "image is not rotation, we nead rotation");
                return rotateImageAndSave(orientation, data, uri, 480, 640, false);
            }
        }
    }

    /**
     * Writes either the bitmap, compressed as JPEG at quality 80, or the raw bytes, and returns
     * null if that fails. Without media insertion it returns the plain path parsed as a Uri;
     * otherwise it inserts an external image row and returns the resolver's content Uri.
     */
    private static Uri saveImage(ContentResolver resolver, String downloadId, String destPath, Bitmap bmpDest, byte[] data, boolean insertToMedia) {

        File file = new File(destPath);
        String fileName = file.getName();
        FileOutputStream fos = null;
        String mimeType = "image/jpeg";
        try {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            fos = new FileOutputStream(file);
            if (bmpDest != null) {
                bmpDest.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } else {
                fos.write(data);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ignored) {

                }
            }
        }

        // 不插入Images.Media时，返回destPath
        if (!insertToMedia) {
            return Uri.parse(destPath);
        }

        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, downloadId);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATA, destPath);
        // The length is read after the stream is closed, so it counts the bytes just written.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Maps -1 to 0, takes the angle modulo 360, and snaps it to the nearest quarter turn, with
     * borders at 45, 135, 225 and 315: 44 gives 0, 45 gives 90, 314 gives 270 and 350 gives 0. A
     * negative remainder keeps its sign in Java and falls below 45, so -30 gives 0.
     */
    public static int roundOrientation(int orientation) {
        if (orientation == -1) {
            orientation = 0;
        }
        orientation = orientation % 360;
        int retVal;
        if (orientation < (0 * 90) + 45) {
            retVal = 0;
        } else if (orientation < (1 * 90) + 45) {
            retVal = 90;
        } else if (orientation < (2 * 90) + 45) {
            retVal = 180;
        } else if (orientation < (3 * 90) + 45) {
            retVal = 270;
        } else {
            // 当orientation 在 315 ~ 360部分时， return 0
            retVal = 0;
        }
        return retVal;
    }

    /**
     * 缩放
     * @param sca 大于1：放大，小于1：缩小
     */
    public void setZoom(float sca) {
        // Each call moves the zoom index by one step, however large or small sca is. A value of
        // exactly 1, or a zoom already at its limit, leaves the zoom as it is, yet the preview is
        // still restarted.
        if (mCamera == null || !mIsSupportZoom || sca < 0) {
            return;
        }
        // The preview is stopped around setParameters and restarted afterwards. mIspreviewing is
        // not changed.
        mCamera.stopPreview();
        Camera.Parameters parameters = mCamera.getParameters();
        int maxZoom = parameters.getMaxZoom();
        int zoom = parameters.getZoom();
        // 放大
        if (sca > 1) {
            if (zoom < maxZoom) {
                zoom++;
                parameters.setZoom(zoom);
            }
        } else if (sca < 1) {
            if (zoom > 0) {
                zoom--;
                parameters.setZoom(zoom);
            }
        }
        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }

    public boolean isSurppotZoom() {
        return mIsSupportZoom;
    }

    public void setFlashState(FlashState flashState) {
        try {
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                if (flashState == FlashState.FLASH_AUTO) {
                    parameters.setFlashMode("auto");
                } else if (flashState == FlashState.FLASH_ON) {
                    parameters.setFlashMode("on");
                } else if (flashState == FlashState.FLASH_OFF) {
                    parameters.setFlashMode("off");
                }
                // An exception, such as one from an unsupported flash mode, is swallowed and the
                // camera keeps its current mode.
                mCamera.setParameters(parameters);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置测光区域
     * API14
     */
    @TargetApi(14)
    public void SetFocusArea(int x1, int y1, int x2, int y2) {
        // Sets a metering area, not a focus area. Camera.Area expects coordinates from -1000 to
        // 1000. Parameters are applied even when metering areas are unsupported, and after any
        // failure the preview is started again.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.getMaxNumMeteringAreas();
            if (parameters.getMaxNumMeteringAreas() > 0) { // check that metering
                // areas are
                // supported
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();

                Rect areaRect1 = new Rect(x1, y1, x2, y2);
                meteringAreas.add(new Camera.Area(areaRect1, 600)); // set weight to 60%

                parameters.setMeteringAreas(meteringAreas);
            }
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        } catch (Exception e) {
            try {
                mCamera.startPreview();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * api≥14，才支持制定对焦区域
     */
    public boolean isSurpportSetFocus() {
        // Only an API level check; the camera's own area support is checked in SetFocusArea.
        return sSdkint >= 14;
    }

    /**
     * 是否提供前置摄像头
     * @return api<9或 没有前置摄像头返回false,否则返回true
     */
    public static boolean isSurpportFaceFront() {
        // Two or more cameras count as front-camera support without checking which way they face.
        // Unlike getSupportFacingFrontState, nothing is cached or stored.
        if (sSdkint >= 9) {
            Method method = CameraReflect.maybeGetMethod(Camera.class, "getNumberOfCameras");
            int numCamera = 0;
            Object object = CameraReflect.invoke(method, null);
            if (object != null) {
                numCamera = (Integer) object;
            }
            if (numCamera >= 2) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(9)
    public void setCameraDisplayOrientation(Activity activity, int cameraId) {
        if (sSdkint < 9) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
        }
    }

}
