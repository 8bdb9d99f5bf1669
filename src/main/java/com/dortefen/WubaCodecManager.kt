/*
 * Sets the recorder and editor codec types together in one call, and restoreCodecType later resets
 * both to FFMPEG.
 */
package com.dortefen

import com.wbvideo.editor.EditorCodecManager
import com.wbvideo.recorder.RecorderCodecManager

/**
 * @description  统一编解码库管理
 */
object WubaCodecManager {

    fun setCurrentCodecType(
        recorderCodecType: RecorderCodecManager.CodecType,
        editorCodecType: EditorCodecManager.CodecType,
    ) {
        RecorderCodecManager.setCurrentCodecType(recorderCodecType)
        EditorCodecManager.setCurrentCodecType(editorCodecType)
    }

    /**
     * Resets both managers to FFMPEG, whatever type was set before.
     */
    fun restoreCodecType() {
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG)
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG)
    }
}
