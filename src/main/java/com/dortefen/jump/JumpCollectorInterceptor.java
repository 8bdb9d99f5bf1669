package com.dortefen.jump;

import android.content.Context;

import com.dortefen.commons.Collector;
import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.lib.transfer.JumpEntity;

/**
 * Records every jump in the trouble collector (tag "[jump]"), so a report shows the pages the user
 * went through; the jump goes on.
 */
public class JumpCollectorInterceptor implements IJumpInterceptor {

    @Override
    public void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback) {
        if (entity != null) {
            Collector.write("[jump]", JumpCollectorInterceptor.class,
                    "tradeline=", entity.getTradeline(), " | pagetype=", entity.getPagetype(),
                    " | protocol=", entity.getProtocol());
        }
        callback.onContinue();
    }
}
