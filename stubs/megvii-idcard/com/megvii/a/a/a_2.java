// Stand-in for the Megvii ID-card SDK's card-side type (obfuscated name com.megvii.a.a.a_2.a_3).
package com.megvii.a.a;

public class a_2 {
    /** Which side of the ID card is looked for. */
    public enum a_3 {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }
}
