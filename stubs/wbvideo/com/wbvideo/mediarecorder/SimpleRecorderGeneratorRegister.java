// Stand-in for the maker's video SDK (com.wbvideo.mediarecorder.SimpleRecorderGeneratorRegister): registers its generators with the SDK; this
// stand-in records the registration (GeneratorRegistry).
package com.wbvideo.mediarecorder;

import com.wbvideo.core.GeneratorRegistry;

public final class SimpleRecorderGeneratorRegister {

    private SimpleRecorderGeneratorRegister() {
    }

    public static void register() {
        GeneratorRegistry.register("SimpleRecorderGeneratorRegister");
    }
}
