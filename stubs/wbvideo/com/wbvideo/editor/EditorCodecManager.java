// Stand-in for the maker's video SDK (com.wbvideo.editor.EditorCodecManager): which codec the
// editor uses (FFmpeg by default), and whether its codecs are registered.
package com.wbvideo.editor;

import com.wbvideo.core.GeneratorRegistry;

public final class EditorCodecManager {

    public enum CodecType {
        FFMPEG, MEDIACODEC
    }

    private static volatile CodecType currentCodecType = CodecType.FFMPEG;

    private EditorCodecManager() {
    }

    public static void register() {
        GeneratorRegistry.register("EditorCodecManager");
    }

    public static boolean isRegisted() {
        return GeneratorRegistry.isRegistered("EditorCodecManager");
    }

    public static void setCurrentCodecType(CodecType type) {
        if (type != null) {
            currentCodecType = type;
        }
    }

    public static CodecType getCurrentCodecType() {
        return currentCodecType;
    }
}
