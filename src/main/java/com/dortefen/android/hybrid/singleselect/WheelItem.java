package com.dortefen.android.hybrid.singleselect;

import java.io.Serializable;

/** One choice of a single-select wheel: its shown text and its value. */
public class WheelItem implements Serializable {
    public String text;
    public String value;

    public WheelItem(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
