package com.dortefen.jump;

import android.content.Context;
import android.content.Intent;

import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.lib.transfer.JumpEntity;

/**
 * Jumps to pages that registered with ARouter under "/tradeline/pagetype" open that page; all
 * others go on to the route table.
 */
public class JumpCentertoArouterInterceptor implements IJumpInterceptor {

    @Override
    public void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback) {
        Intent intent = entity == null ? null : ARouterJumpHelper.getIntent(context, entity);
        if (intent != null) {
            callback.onInterceptor(intent);
        } else {
            callback.onContinue();
        }
    }
}
