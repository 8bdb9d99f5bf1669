package com.dortefen.tribe.publish.album;

import com.wbvideo.editor.IEditorListener;

import org.json.JSONObject;

/**
 * The editor listener of a compress-only export: the upload manager hears the export callbacks
 * (start, progress, stop, error); the editor's playback callbacks have nothing to do here.
 */
public abstract class EditorExportListener implements IEditorListener {

    @Override
    public void onJsonParsed(JSONObject json) {
    }

    @Override
    public void onAudioTrackStarted() {
    }

    @Override
    public void onPlayPrepared() {
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPlaying(long time) {
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onPlayResumed() {
    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    public void onPlayFinished() {
    }

    @Override
    public void onExportCanceled() {
    }

    @Override
    public abstract void onExportStarted();

    @Override
    public abstract void onExporting(int progress);

    @Override
    public abstract void onExportStopped(JSONObject json);

    @Override
    public abstract void onError(int errorCode, String message);
}
