package com.dortefen.views.picker;

/** Told whether a picker was confirmed or cancelled. */
public interface SelectorLinstener {
    void onSubmit();

    void onCancel();
}
