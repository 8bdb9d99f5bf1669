package com.dortefen.commons.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that is shown through {@link ShadowToast}, and that always uses the application
 * context, so a finishing activity cannot leak or break it.
 */
public class ToastCompat {
    private final Toast mToast;

    private ToastCompat(Toast toast) {
        mToast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new ToastCompat(Toast.makeText(app, text, duration));
    }

    public Toast getBaseToast() {
        return mToast;
    }

    public void show() {
        ShadowToast.show(mToast);
    }

    public void cancel() {
        mToast.cancel();
    }
}
