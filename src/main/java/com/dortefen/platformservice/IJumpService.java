package com.dortefen.platformservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The host's router for modules: opens a jump protocol and reads the params a page was opened with.
 */
public interface IJumpService {
    boolean jump(Context context, Uri uri);

    String getParamsFromIntent(Intent intent);
}
