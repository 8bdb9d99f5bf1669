package com.dortefen.jump.interceptor;

import android.content.Context;

import com.dortefen.lib.transfer.JumpEntity;

/**
 * One step of the jump chain (JumpSDK.Config.setIJumpInterceptor): it either lets the jump go on
 * ({@link IJumpInterceptorCallback#onContinue()}) or takes it over with its own intent.
 */
public interface IJumpInterceptor {
    void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback);
}
