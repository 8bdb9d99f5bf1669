package com.dortefen.android.hybrid.singleselect;

import java.io.Serializable;
import java.util.ArrayList;

/** What a single-select wheel dialog shows: the choices, the one selected and the texts. */
public class WheelData implements Serializable {
    public ArrayList<WheelItem> items;
    public WheelItem selected;
    public String title;
    public String cancelText;
    public String confirmText;
    public boolean cancelable = true;
}
