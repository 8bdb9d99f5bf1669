// Stand-in for the maker's video SDK (com.wbvideo.editor.IEditorListener): told of an editor's playback and export
// (onExportStopped gets {"videoSavePath": path}).
package com.wbvideo.editor;

import org.json.JSONObject;

public interface IEditorListener {

    void onJsonParsed(JSONObject json);

    void onAudioTrackStarted();

    void onPlayPrepared();

    void onPlayStarted();

    void onPlaying(long time);

    void onPlayPaused();

    void onPlayResumed();

    void onPlayStopped();

    void onPlayFinished();

    void onExportStarted();

    void onExporting(int progress);

    void onExportStopped(JSONObject result);

    void onExportCanceled();

    void onError(int errorCode, String message);
}
