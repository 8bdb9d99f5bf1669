package com.dortefen.jump;

import android.content.Context;
import android.content.Intent;

import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.lib.transfer.JumpEntity;

/**
 * Detail pages of the house (AJK) trade lines live in the house feature, which registers them with
 * ARouter: such a jump opens the registered page; other jumps go on.
 */
public class JumpCenterAJKDetailInterceptor implements IJumpInterceptor {

    @Override
    public void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback) {
        if (entity != null && entity.getTradeline() != null
                && AJKArouterTradelineConditions.isAJKArouterTradeline(entity.getTradeline())
                && "detail".equals(entity.getPagetype())) {
            Intent intent = ARouterJumpHelper.getIntent(context, entity);
            if (intent != null) {
                callback.onInterceptor(intent);
                return;
            }
        }
        callback.onContinue();
    }
}
