package com.dortefen.jump.interceptor;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.JumpEntity;

/**
 * Runs the interceptors of JumpSDK in priority order (lowest key first) until one takes the jump
 * over; its intent is then left in {@link #mIntent}.
 */
public class InterceptorChain {

    public Intent mIntent;

    private boolean mIntercepted;

    /**
     * @return true when an interceptor took the jump over.
     */
    public boolean doInterceptor(Context context, JumpEntity entity) {
        SparseArray<IJumpInterceptor> interceptors = JumpSDK.getIJumpInterceptorSparseArray();
        if (interceptors == null) {
            return false;
        }
        for (int i = 0; i < interceptors.size(); i++) {
            IJumpInterceptor interceptor = interceptors.valueAt(i);
            if (interceptor == null) {
                continue;
            }
            interceptor.doInterceptor(context, entity, new IJumpInterceptorCallback() {
                @Override
                public void onInterceptor(Intent intent) {
                    mIntercepted = true;
                    mIntent = intent;
                }

                @Override
                public void onContinue() {
                }
            });
            if (mIntercepted) {
                return true;
            }
        }
        return false;
    }
}
