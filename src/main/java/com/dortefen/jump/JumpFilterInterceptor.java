package com.dortefen.jump;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.jump.utils.Logger;
import com.dortefen.lib.transfer.JumpEntity;

/**
 * Stops jumps that name no page (no tradeline or no pagetype): nothing can be routed for them.
 */
public class JumpFilterInterceptor implements IJumpInterceptor {

    @Override
    public void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback) {
        if (entity == null || TextUtils.isEmpty(entity.getTradeline()) || TextUtils.isEmpty(entity.getPagetype())) {
            Logger.d("JumpFilterInterceptor", "jump without page dropped: " + (entity == null ? null : entity.getProtocol()));
            callback.onInterceptor(null);
            return;
        }
        callback.onContinue();
    }
}
