package com.dortefen.activity.publish;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.camera.CameraManager;
import com.dortefen.utils.camera.ICameraManager;

import java.io.File;
import java.io.IOException;

/**
 * The camera of the publish camera page (PublishCameraActivity): one instance per process, camera
 * type 0 is the back camera and 1 the front one. Opening, preview, focus, flash and the rotation of
 * saved shots are handed on to {@link CameraManager} (portrait screen); this holder keeps the
 * state the page asks about (current camera type, whether a shot is under way) and shows the focus
 * view while a shot is being taken.
 */
public final class CameraHolder {

    private static final String TAG = "CameraHolder";

    public enum FlashState {
        FLASH_AUTO, FLASH_ON, FLASH_OFF
    }

    private static CameraHolder sInstance;

    private int mCurrentCameraType = 0;

    private boolean mOpened = false;

    private boolean mPreviewing = false;

    private boolean mShotPending = false;

    private ImageView mFocusView;

    public static synchronized CameraHolder instance() {
        if (sInstance == null) {
            sInstance = new CameraHolder();
        }
        return sInstance;
    }

    private CameraHolder() {
    }

    public static int roundOrientation(int orientation) {
        return CameraManager.roundOrientation(orientation);
    }

    public void init(Context context, ICameraManager iCameraManager) {
        CameraManager.init(context, Configuration.ORIENTATION_PORTRAIT, iCameraManager);
    }

    public boolean isSupportFacingFront() {
        return CameraManager.isSurpportFaceFront();
    }

    public int getCurrentCameraType() {
        return mCurrentCameraType;
    }

    public boolean isFacingFront() {
        return mOpened && CameraManager.get() != null && CameraManager.get().getFaceFront();
    }

    public boolean isSupportAutoFlash() {
        return CameraManager.get() != null && CameraManager.get().isSupportAutoFlash();
    }

    /**
     * Opens the camera of the given type (0 back, 1 front) on the surface. The screen size is the
     * page's target picture size; the preview size follows the surface. The type actually opened
     * (the back camera when the front one is missing) becomes the current type.
     */
    public void openDriver(Activity activity, SurfaceHolder holder, ImageView focusView,
                           Camera.ShutterCallback shutterCallback, final Camera.PictureCallback pictureCallback,
                           int cameraType, int screenWidth, int screenHeight) throws IOException {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            throw new IOException("CameraHolder.init was not called");
        }
        mFocusView = focusView;
        mPreviewing = false;
        mShotPending = false;
        boolean faceFront = manager.openDriver(holder, shutterCallback, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mShotPending = false;
                showFocus(false);
                if (pictureCallback != null) {
                    pictureCallback.onPictureTaken(data, camera);
                }
            }
        }, cameraType == 1, Configuration.ORIENTATION_PORTRAIT, screenHeight);
        mOpened = true;
        mCurrentCameraType = faceFront ? 1 : 0;
        LOGGER.d(TAG, "camera opened, type = " + mCurrentCameraType + ", target " + screenWidth + "x" + screenHeight);
    }

    public void startPreview() {
        if (mOpened && CameraManager.get() != null) {
            CameraManager.get().startPreview();
            mPreviewing = true;
            mShotPending = false;
        }
    }

    public void stopPreview() {
        if (mOpened && CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }
        mPreviewing = false;
    }

    public void closeDriver() {
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
        mOpened = false;
        mPreviewing = false;
        mShotPending = false;
    }

    /**
     * Focuses (where the camera can) and takes a picture, the JPEG going to the page's picture
     * callback. Returns false when no shot was started: camera closed, no preview running, or a
     * shot already under way.
     */
    public boolean requestAutoFocus(int orientation) {
        if (!mOpened || !mPreviewing || mShotPending || CameraManager.get() == null) {
            return false;
        }
        mShotPending = true;
        showFocus(true);
        CameraManager.get().requestAutoFocus(orientation);
        return true;
    }

    public void setFlashState(FlashState state) {
        if (CameraManager.get() != null && state != null) {
            CameraManager.get().setFlashState(CameraManager.FlashState.valueOf(state.name()));
        }
    }

    /**
     * Writes a shot to the item's path. A picture whose shape already matches the preview
     * (portrait when heightMoreWidth) is written as taken; otherwise it is turned by the
     * orientation and brought to at least minWidth x minHeight. Returns the item with its path,
     * or with a null path when nothing could be written.
     */
    public PublishCameraActivity.CameraPicItem saveCameraDataInPublish(Context context, boolean heightMoreWidth,
                                                                       int orientation, byte[] data,
                                                                       PublishCameraActivity.CameraPicItem item,
                                                                       int minWidth, int minHeight) {
        if (item == null || item.path == null || data == null || CameraManager.get() == null) {
            if (item != null) {
                item.path = null;
            }
            return item;
        }
        Uri fileUri = Uri.fromFile(new File(item.path));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        boolean shapeMatches = heightMoreWidth ? opts.outHeight >= opts.outWidth : opts.outHeight <= opts.outWidth;
        String saved;
        if (shapeMatches) {
            saved = CameraManager.get().saveCameraJpedData(data, fileUri);
        } else {
            Uri uri = CameraManager.get().saveCameraImage(roundOrientation(orientation), data, fileUri,
                    minWidth, minHeight, false);
            saved = uri == null ? null : uri.getPath();
        }
        item.path = saved;
        return item;
    }

    /**
     * Closes the camera and lets go of the page's views.
     */
    public void recycle() {
        closeDriver();
        mFocusView = null;
    }

    private void showFocus(final boolean show) {
        final ImageView focus = mFocusView;
        if (focus == null) {
            return;
        }
        focus.post(new Runnable() {
            @Override
            public void run() {
                focus.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
