// Stand-in for the maker's video SDK (com.wbvideo.recorder.wrapper.IRecorderView): the screen of a recording: it
// gives the preview and recording parameters and is told of the camera, recording, clip and compose events.
package com.wbvideo.recorder.wrapper;

import com.wbvideo.core.ICameraListener;
import com.wbvideo.core.preview.CustomGLSurfaceView;
import com.wbvideo.core.recorder.BaseFrame;
import com.wbvideo.recorder.RecorderParameters;

import org.json.JSONObject;

public interface IRecorderView extends ICameraListener {

    CustomGLSurfaceView getPreview();

    RecorderParameters getRecorderParameters();

    void onError(int errorCode, String message);

    void onRecording(int clip, long recordTime);

    void onRecordStart(int clip);

    void onRecordStop(int clip);

    void onRecordingFrame(BaseFrame frame);

    void onClipAdded(int clip);

    void onClipDeleted(int clip);

    void onClipStateChanged(int clip, int state);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinish(String path);

    void onJsonLoaded(JSONObject json);
}
