// Stand-in for the maker's video SDK (com.wbvideo.softcodec.SoftCodecGeneratorRegister): registers its generators with the SDK; this
// stand-in records the registration (GeneratorRegistry).
package com.wbvideo.softcodec;

import com.wbvideo.core.GeneratorRegistry;

public final class SoftCodecGeneratorRegister {

    private SoftCodecGeneratorRegister() {
    }

    public static void register() {
        GeneratorRegistry.register("SoftCodecGeneratorRegister");
    }
}
