/*
 * Jump interceptor that sends a signed-out user to JumpMiddleActivity, carrying the original jump
 * fields, when the target requires login. Otherwise it lets the jump continue.
 */
package com.dortefen.jump;

import android.content.Context;
import android.content.Intent;

import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.loginsdk.external.LoginClient;

public class JumpLoginInterceptor implements IJumpInterceptor {
    @Override
    public void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback) {
        if(entity.isLogin() && !LoginClient.isLogin(context)){
            Intent intent = new Intent();
            intent.setClass(context,JumpMiddleActivity.class);
            intent.putExtra("tradeline", entity.getTradeline());
            intent.putExtra("pagetype", entity.getPagetype());
            intent.putExtra("protocol", entity.getParams());
            intent.putExtra("jump_is_finish", entity.isFinish());
            intent.putExtra("USE_OLDPROTOCOL", entity.getUseOldProtocol());
            // These are the same extras as the feature redirect minus the module name, so
            // JumpMiddleActivity can rebuild the protocol after login.
            intent.putExtra("COMMON_PARAMS", entity.getCommonParams()); 
            callback.onInterceptor(intent);
        }else{
            callback.onContinue();
        }
    }
}
