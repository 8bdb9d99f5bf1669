package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;

/**
 * The type under which screens hand out their loading dialog; {@link RequestLoadingDialog} is the
 * one the app builds.
 */
public class WubaLoadingDialog extends Dialog {

    public WubaLoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
