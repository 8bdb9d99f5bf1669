/*
 * Runs a camera preview and hunts for QR text one frame at a time. startCamera opens the camera,
 * and the preview starts once the surface exists as well. startSpot asks for a single preview
 * frame, which is decoded on a new thread; the result goes back to the main thread. A failed
 * decode asks for the next frame, while a success stops the loop until startSpot is called again.
 * Each frame also feeds a brightness check that tells the delegate when the scene turns dark or
 * light.
 */
package com.dortefen.wuxian.qrcodesdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Camera preview with a scan box: feeds preview frames (or a picture file) to {@link #processData} /
 * {@link #processBitmapData} off the main thread and hands the text found to the {@link Delegate}.
 */
public abstract class BaseQRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /** Mean luminance (0-255) of a preview frame below which the scene counts as dark. */
    private static final int AMBIENT_DARK_LUMA = 60;

    public interface Delegate {
        /** The decoded text; null or empty when nothing was found in a picture file. */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /**
     * Results are posted here so that the delegate is always called on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView mPreview;
    private final View mScanBox;
    protected Delegate mDelegate;
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mSpotAble;
    /**
     * True while a frame is being decoded; frames arriving meanwhile are dropped, so at most one
     * decode thread runs for the preview.
     */
    private volatile boolean mDecoding;
    /**
     * Null until the first frame is measured, so that frame always reports a brightness value, and
     * later frames report only changes.
     */
    private Boolean mDark;

    public BaseQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBox = new View(context);
        GradientDrawable box = new GradientDrawable();
        // A 2dp green outline around a 240dp square centered over the preview, hidden until
        // startSpotAndShowRect.
        box.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.GREEN);
        mScanBox.setBackground(box);
        int side = (int) (240 * getResources().getDisplayMetrics().density);
        addView(mScanBox, new LayoutParams(side, side, Gravity.CENTER));
        mScanBox.setVisibility(View.GONE);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns null on a device without a back-facing camera, and throws when
            // the camera is busy; both cases end in the open-error callback.
            mCamera = Camera.open();
        } catch (Exception e) {
            mCamera = null;
        }
        if (mCamera == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        // Does nothing until the surface exists; surfaceCreated then starts the preview.
        startPreview();
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (mCamera != null) {
            // The callback is cleared before release, so no frame reaches this view after the
            // camera is gone.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotAble = true;
        // One-shot callbacks mean each frame has to be asked for; this starts the chain.
        requestFrame();
    }

    public void stopSpot() {
        mSpotAble = false;
        if (mCamera != null) {
            // Cancels a pending one-shot request; a decode already running still posts its result,
            // but the mSpotAble check then drops it.
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    public void startSpotAndShowRect() {
        mScanBox.setVisibility(View.VISIBLE);
        startSpot();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        mScanBox.setVisibility(View.GONE);
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the picture at {@code picturePath} and reports the text (null when none) to the delegate. */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                // An unreadable file or a null path gives a null bitmap, and the delegate then
                // gets null.
                Bitmap bitmap = picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
                if (bitmap != null) {
                    result = processBitmapData(bitmap);
                }
                // A result is always posted, even null, so callers of decodeQRCode always hear
                // back.
                postResult(result);
            }
        }, "qrcode-decode").start();
    }

    /** The text in a preview frame (NV21), or null. */
    protected abstract String processData(byte[] data, int width, int height);

    /** The text in a picture, or null. */
    protected abstract String processBitmapData(Bitmap bitmap);

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames are skipped while spotting is off, while a decode runs, or after the camera was
        // released.
        if (!mSpotAble || mDecoding || data == null || mCamera == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // In NV21, the first width*height bytes are the luma plane, so that prefix is averaged.
        reportAmbientBrightness(data, size.width * size.height);
        // Set before the thread starts so the next callback cannot start a second decode.
        mDecoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processData(data, size.width, size.height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread before deciding what comes next.
                        mDecoding = false;
                        if (result != null && !result.isEmpty()) {
                            // A success is not followed by another frame request, so scanning
                            // pauses until startSpot is called again.
                            if (mSpotAble && mDelegate != null) {
                                mDelegate.onScanQRCodeSuccess(result);
                            }
                        } else {
                            // Null or empty text asks for the next frame, which keeps the loop
                            // going.
                            requestFrame();
                        }
                    }
                });
            }
        }, "qrcode-frame").start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // Covers the case where startCamera ran before the surface existed.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            // The camera stays open; a new surface restarts the preview through surfaceCreated.
            mCamera.stopPreview();
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            // A fixed 90-degree turn, for portrait layouts.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // A failing setPreviewDisplay or startPreview is reported like a failed open.
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void requestFrame() {
        if (mSpotAble && mCamera != null) {
            // setOneShotPreviewCallback delivers only the next frame, then unregisters itself.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    private void reportAmbientBrightness(byte[] data, int lumaCount) {
        // Skips frames shorter than the luma plane, which would otherwise read past the end.
        if (lumaCount <= 0 || data.length < lumaCount) {
            return;
        }
        long sum = 0;
        int step = 16;
        int samples = 0;
        // Samples every 16th luma byte; for 640x480 that is 307200 / 16 = 19200 samples.
        for (int i = 0; i < lumaCount; i += step) {
            sum += data[i] & 0xff;
            samples++;
        }
        // Integer mean; for example, a mean of 59 is dark and 60 is not.
        boolean dark = sum / samples < AMBIENT_DARK_LUMA;
        // The delegate hears only transitions, not every frame.
        if (mDark == null || mDark != dark) {
            mDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
    }

    /**
     * Unlike the preview path, this ignores mSpotAble and delivers null results too.
     */
    private void postResult(final String result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }
}
