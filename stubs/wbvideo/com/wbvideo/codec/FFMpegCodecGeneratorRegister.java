// Stand-in for the maker's video SDK (com.wbvideo.codec.FFMpegCodecGeneratorRegister): registers its generators with the SDK; this
// stand-in records the registration (GeneratorRegistry).
package com.wbvideo.codec;

import com.wbvideo.core.GeneratorRegistry;

public final class FFMpegCodecGeneratorRegister {

    private FFMpegCodecGeneratorRegister() {
    }

    public static void register() {
        GeneratorRegistry.register("FFMpegCodecGeneratorRegister");
    }
}
