// Part of the stand-in for the maker's video SDK: the set of codec/timeline/action generators that the app has
// registered (their implementations are the SDK's native engines, which are not here).
package com.wbvideo.core;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GeneratorRegistry {

    private static final Set<String> REGISTERED = new LinkedHashSet<>();

    private GeneratorRegistry() {
    }

    public static synchronized void register(String name) {
        REGISTERED.add(name);
    }

    public static synchronized boolean isRegistered(String name) {
        return REGISTERED.contains(name);
    }
}
