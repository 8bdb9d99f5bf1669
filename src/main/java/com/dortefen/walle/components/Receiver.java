package com.dortefen.walle.components;

import android.content.Context;

import com.dortefen.walle.Response;

/**
 * Gets the results that a component sends for a registered path.
 */
public interface Receiver {
    void onReceive(Context context, Response response);
}
