// Stand-in for the Megvii ID-card SDK's detector (obfuscated name com.megvii.a.a_2) and its builder
// (a_2.a_3). The recogniser engine is not rebuilt: the stand-in takes its settings and a model, and
// every frame answers "no card found".
package com.megvii.a;

import android.content.Context;
import android.graphics.Rect;

public class a_2 {
    private final boolean ignoreShadow;
    private final boolean ignoreHighlight;
    private final float clear;
    private final float isIdcard;
    private final float inBound;
    private boolean loaded;

    private a_2(a_3 builder) {
        this.ignoreShadow = builder.ignoreShadow;
        this.ignoreHighlight = builder.ignoreHighlight;
        this.clear = builder.clear;
        this.isIdcard = builder.isIdcard;
        this.inBound = builder.inBound;
    }

    /** Loads the model; false when there is none. */
    public boolean a(Context context, byte[] model) {
        loaded = model != null && model.length > 0;
        return loaded;
    }

    /** Looks for a card of the given side inside rect of an NV21 frame: the stand-in finds none. */
    public c a(byte[] nv21, int width, int height, com.megvii.a.a.a_2.a_3 side, Rect rect) {
        if (!loaded || nv21 == null) {
            return new c(c.a_2.IDCARD_QUALITY_FAILED_UNKNOWN);
        }
        return new c(c.a_2.IDCARD_QUALITY_FAILED_NOTIDCARD);
    }

    /** Releases the model. */
    public void a() {
        loaded = false;
    }

    /** Builder of the detector's thresholds and flags. */
    public static class a_3 {
        private boolean ignoreShadow;
        private boolean ignoreHighlight;
        private float clear = 0.5f;
        private float isIdcard = 0.5f;
        private float inBound = 0.5f;

        public a_3 b(boolean ignoreShadow) {
            this.ignoreShadow = ignoreShadow;
            return this;
        }

        public a_3 a(boolean ignoreHighlight) {
            this.ignoreHighlight = ignoreHighlight;
            return this;
        }

        public a_3 a(float clear) {
            this.clear = clear;
            return this;
        }

        public a_3 b(float isIdcard) {
            this.isIdcard = isIdcard;
            return this;
        }

        public a_3 c(float inBound) {
            this.inBound = inBound;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
