// Stand-in for the maker's video SDK (com.wbvideo.editor.Editor): the video editor and exporter. Its encoder is not
// here, so no export can start: compress refuses (false) and the listener is not called.
package com.wbvideo.editor;

import android.content.Context;

import org.json.JSONObject;

public class Editor {

    private IEditorListener listener;

    public Editor(Context context, JSONObject project, Object preview, IEditorListener listener) {
        this.listener = listener;
    }

    public boolean compress(String sourcePath, ExportConfig config) {
        return false;
    }

    public void release() {
        listener = null;
    }
}
