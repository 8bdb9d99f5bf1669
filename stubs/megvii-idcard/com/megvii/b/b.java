// Stand-in for the Megvii SDK's licence fetch helper (obfuscated name com.megvii.b.b).
// The real helper posts the licence request to Megvii's licence server and stores the answer in the
// licence manager; that server is not rebuilt, so every request is refused and nothing is stored.
package com.megvii.b;

import android.content.Context;

public class b {
    private final Context context;
    private com.megvii.a.b manager;

    public b(Context context) {
        this.context = context;
    }

    /** Takes the licence manager that a granted licence would go to. */
    public void a(com.megvii.a.b manager) {
        this.manager = manager;
    }

    /** Asks for a licence with the given request content: always refused. */
    public boolean c(String request) {
        return false;
    }
}
