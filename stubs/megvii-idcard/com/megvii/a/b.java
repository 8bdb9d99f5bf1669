// Stand-in for the Megvii ID-card SDK's licence manager (obfuscated name com.megvii.a.b).
// The real SDK checks an online licence for the recogniser; nobody serves it, so this one never
// holds a licence: a() stays 0 and nothing can grant one.
package com.megvii.a;

import android.content.Context;

public class b {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    /** Remaining licence time; 0 means not authorised. */
    public long a() {
        return 0;
    }

    /** The licence request content for this device; the stand-in has no licence server to send it to. */
    public String a(String uuid) {
        return uuid == null ? "" : uuid;
    }
}
