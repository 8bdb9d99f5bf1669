// Stand-in for the maker's video SDK (com.wbvideo.recorder.wrapper.RecorderPresenter): drives a recording screen.
// It opens the device camera while resumed (through CameraController) and keeps the list of clips; the SDK's
// encoder is not here, so a recording cannot start (the view gets ERROR_NO_ENCODER) and no clip is ever added;
// composing without clips gets ERROR_NO_CLIPS.
package com.wbvideo.recorder.wrapper;

import android.hardware.Camera;
import android.os.Bundle;

import com.wbvideo.capture.CameraController;
import com.wbvideo.recorder.RecorderParameters;
import com.wbvideo.recorder.video.Clip;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class RecorderPresenter<V extends IRecorderView> {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int ERROR_NO_ENCODER = -1;
    public static final int ERROR_NO_CLIPS = -2;

    private final long minDuration;
    private final long maxDuration;
    private final String outputDir;
    private final boolean frontCamera;
    private final List<Clip> clips = new ArrayList<>();
    private IRecorderView view;
    private CameraController camera;
    private boolean flashOn;

    public RecorderPresenter(long minDuration, long maxDuration, String outputDir, boolean frontCamera) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.outputDir = outputDir;
        this.frontCamera = frontCamera;
    }

    public void attachView(V recorderView) {
        view = recorderView;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        if (view == null || camera != null) {
            return;
        }
        RecorderParameters parameters = view.getRecorderParameters();
        camera = new CameraController(view.getPreview() != null ? view.getPreview().getContext() : null, view,
                parameters != null ? parameters.width : 0, parameters != null ? parameters.height : 0, frontCamera);
        camera.openCamera(false);
        if (camera.getCamera() == null) {
            camera = null;
        }
    }

    public void onPause() {
        releaseCamera();
    }

    public void onDestroy() {
        releaseCamera();
        view = null;
    }

    public void finish() {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.closeCamera();
            camera = null;
            flashOn = false;
        }
    }

    public int getRecordState() {
        return STATE_IDLE;
    }

    public List<Clip> getClips() {
        return clips;
    }

    public void recordClick(int clipIndex) {
        if (view != null) {
            view.onError(ERROR_NO_ENCODER, "video encoder is not available");
        }
    }

    public void stopClick() {
    }

    /** Deletes the last clip. */
    public void deleteClick() {
        deleteClick(clips.size() - 1);
    }

    public void deleteClick(int index) {
        if (index < 0 || index >= clips.size()) {
            return;
        }
        clips.remove(index);
        if (view != null) {
            view.onClipDeleted(index);
        }
    }

    public void deleteAllClipsClick() {
        for (int i = clips.size() - 1; i >= 0; i--) {
            deleteClick(i);
        }
    }

    public void composeClick() {
        if (view == null) {
            return;
        }
        if (clips.isEmpty()) {
            view.onError(ERROR_NO_CLIPS, "no clips to compose");
        } else {
            view.onError(ERROR_NO_ENCODER, "video encoder is not available");
        }
    }

    /** Turns the camera's torch on or off. */
    public void flashClick() {
        Camera device = camera != null ? camera.getCamera() : null;
        if (device == null) {
            return;
        }
        try {
            Camera.Parameters parameters = device.getParameters();
            boolean on = !flashOn;
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            device.setParameters(parameters);
            flashOn = on;
        } catch (RuntimeException e) {
            // this camera has no flash: the state stays
        }
        if (view != null) {
            view.onFlashChanged(flashOn);
        }
    }
}
