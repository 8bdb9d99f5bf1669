// Stand-in for the maker's video SDK (com.wbvideo.action.ActionGeneratorRegister): registers its generators with the SDK; this
// stand-in records the registration (GeneratorRegistry).
package com.wbvideo.action;

import com.wbvideo.core.GeneratorRegistry;

public final class ActionGeneratorRegister {

    private ActionGeneratorRegister() {
    }

    public static void register() {
        GeneratorRegistry.register("ActionGeneratorRegister");
    }
}
