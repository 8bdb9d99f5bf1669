// Stand-in for the maker's video SDK (com.wbvideo.mediacodec.MediaCodecGeneratorRegister): registers its generators with the SDK; this
// stand-in records the registration (GeneratorRegistry).
package com.wbvideo.mediacodec;

import com.wbvideo.core.GeneratorRegistry;

public final class MediaCodecGeneratorRegister {

    private MediaCodecGeneratorRegister() {
    }

    public static void register() {
        GeneratorRegistry.register("MediaCodecGeneratorRegister");
    }
}
