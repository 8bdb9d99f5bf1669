package com.dortefen.im.utils;

import android.widget.TextView;

/**
 * A chat list row whose text content the list can reach (for copying or highlighting); null when
 * the row shows no text.
 */
public interface IMLoaderItem {
    TextView getContentView();
}
