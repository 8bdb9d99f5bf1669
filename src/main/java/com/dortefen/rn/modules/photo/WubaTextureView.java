package com.dortefen.rn.modules.photo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dortefen.commons.log.LOGGER;

import java.io.IOException;

/**
 * Shows the default camera's preview. Opening, starting preview and release run on a dedicated
 * HandlerThread; the surface-destroyed callback queues the release there.
 */
public class WubaTextureView extends TextureView implements TextureView.SurfaceTextureListener, Handler.Callback {

    private static final String TAG = "WubaTextureView";

    private static final String THREAD_NAME = "58App#WubaTextureView";

    private Camera mCamera;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    public WubaTextureView(Context paramContext) {
        this(paramContext, null);
    }

    public WubaTextureView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public WubaTextureView(Context paramContext, AttributeSet paramAttributeSet,
                           int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init();
    }

    private void init() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        // Messages posted to mHandler run handleMessage on the background looper, not the UI
        // thread.
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LOGGER.e(TAG, "onAttachedToWindow");
        // The camera thread ended when the surface went; attached again, the view starts a new one.
        if (mHandlerThread == null) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LOGGER.e(TAG, "onDetachedFromWindow");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LOGGER.e(TAG, "onSurfaceTextureAvailable");
        // The message content is ignored. Any message opens the camera if needed and starts
        // preview on the current texture.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        LOGGER.e(TAG, "onSurfaceTextureDestroyed");
        // Release runs on the handler thread after any open still queued there, so a camera
        // opened late is freed too.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
                // The SurfaceTexture is released only once the camera no longer renders into it.
                surface.release();
            }
        });
        // The thread quits once the release above has run.
        mHandlerThread.quitSafely();
        mHandlerThread = null;
        // Returning false leaves the SurfaceTexture to the release above.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (mCamera == null) {
                // Camera.open() opens the first back-facing camera and returns null when the
                // device has none.
                mCamera = Camera.open();
            }
            if (mCamera != null) {

                mCamera.setDisplayOrientation(90);// 将preview显示方向旋转90度
                mCamera.setPreviewTexture(getSurfaceTexture());
                mCamera.startPreview();
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
