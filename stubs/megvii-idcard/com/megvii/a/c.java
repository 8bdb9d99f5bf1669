// Stand-in for the Megvii ID-card SDK's detection result (obfuscated name com.megvii.a.c) and its
// quality states (c.a_2).
package com.megvii.a;

public class c {
    /** Quality state of one detection pass. */
    public enum a_2 {
        IDCARD_QUALITY_SUCCESS,
        IDCARD_QUALITY_FAILED_NONE,
        IDCARD_QUALITY_FAILED_CONVERT,
        IDCARD_QUALITY_FAILED_NOTIDCARD,
        IDCARD_QUALITY_FAILED_NOTINBOUND,
        IDCARD_QUALITY_FAILED_NOTCLEAR,
        IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT,
        IDCARD_QUALITY_FAILED_HAVESHADOW,
        IDCARD_QUALITY_FAILED_NEEDFRONT,
        IDCARD_QUALITY_FAILED_NEEDBACK,
        IDCARD_QUALITY_FAILED_UNKNOWN
    }

    /** The quality state. */
    public final a_2 b;

    public c(a_2 state) {
        this.b = state;
    }

    /** True when a card of good quality was found. */
    public boolean a() {
        return b == a_2.IDCARD_QUALITY_SUCCESS;
    }

    public a_2 b() {
        return b;
    }
}
