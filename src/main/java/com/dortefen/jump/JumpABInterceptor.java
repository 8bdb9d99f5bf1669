package com.dortefen.jump;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.trade.api.transfer.abtest.ABDataBean;
import com.dortefen.trade.api.transfer.abtest.CoreABHandler;

/**
 * A jump that carries an AB mark (ABMark) hands the target page the user's experiment group from
 * the AB routing table, as common params "abtest_layer"/"abtest_experiment"/"abtest_scheme".
 */
public class JumpABInterceptor implements IJumpInterceptor {

    @Override
    public void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback) {
        if (entity != null && !TextUtils.isEmpty(entity.getMark())) {
            ABDataBean.ABItemBean item = CoreABHandler.getInstance().getItem(entity.getMark());
            if (item != null) {
                entity.putCommonParam("abtest_layer", item.getLayer());
                entity.putCommonParam("abtest_experiment", item.getExperiment());
                entity.putCommonParam("abtest_scheme", item.getScheme());
            }
        }
        callback.onContinue();
    }
}
