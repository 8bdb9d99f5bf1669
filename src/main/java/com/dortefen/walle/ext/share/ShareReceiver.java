package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.walle.Response;
import com.dortefen.walle.components.Receiver;

/**
 * Gets the result of a share that the "share" component sends.
 */
public abstract class ShareReceiver implements Receiver {

    @Override
    public final void onReceive(Context context, Response response) {
        onReceiveShare(context, response);
    }

    public abstract void onReceiveShare(Context context, Response response);
}
