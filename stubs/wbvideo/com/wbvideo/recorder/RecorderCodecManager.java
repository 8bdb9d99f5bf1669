// Stand-in for the maker's video SDK (com.wbvideo.recorder.RecorderCodecManager): which codec the
// recorder uses (FFmpeg by default), and whether its codecs are registered.
package com.wbvideo.recorder;

import com.wbvideo.core.GeneratorRegistry;

public final class RecorderCodecManager {

    public enum CodecType {
        FFMPEG, MEDIACODEC
    }

    private static volatile CodecType currentCodecType = CodecType.FFMPEG;

    private RecorderCodecManager() {
    }

    public static void register() {
        GeneratorRegistry.register("RecorderCodecManager");
    }

    public static boolean isRegisted() {
        return GeneratorRegistry.isRegistered("RecorderCodecManager");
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
