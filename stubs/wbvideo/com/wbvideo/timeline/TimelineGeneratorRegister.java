// Stand-in for the maker's video SDK (com.wbvideo.timeline.TimelineGeneratorRegister): registers its generators with the SDK; this
// stand-in records the registration (GeneratorRegistry).
package com.wbvideo.timeline;

import com.wbvideo.core.GeneratorRegistry;

public final class TimelineGeneratorRegister {

    private TimelineGeneratorRegister() {
    }

    public static void register() {
        GeneratorRegistry.register("TimelineGeneratorRegister");
    }
}
