// Stand-in for the maker's video SDK (com.wbvideo.hardcodec.HardCodecGeneratorRegister): registers its generators with the SDK; this
// stand-in records the registration (GeneratorRegistry).
package com.wbvideo.hardcodec;

import com.wbvideo.core.GeneratorRegistry;

public final class HardCodecGeneratorRegister {

    private HardCodecGeneratorRegister() {
    }

    public static void register() {
        GeneratorRegistry.register("HardCodecGeneratorRegister");
    }
}
