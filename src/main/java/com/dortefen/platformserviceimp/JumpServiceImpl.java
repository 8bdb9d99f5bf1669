/*
 * Both methods hand their arguments straight to PageTransferManager and return its result
 * unchanged, with no checks of their own.
 */
package com.dortefen.platformserviceimp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.platformservice.IJumpService;

/**
 * The host's router (PageTransferManager) as the modules' jump service.
 */
public class JumpServiceImpl implements IJumpService {

    @Override
    public boolean jump(Context context, Uri uri) {
        return PageTransferManager.jump(context, uri);
    }

    /**
     * Whatever the method's name says, the returned value is the router's protocol string, read
     * from the intent with getProtocol.
     */
    @Override
    public String getParamsFromIntent(Intent intent) {
        return PageTransferManager.getProtocol(intent);
    }
}
