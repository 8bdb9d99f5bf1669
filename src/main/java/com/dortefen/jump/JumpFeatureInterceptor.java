/*
 * Jump interceptor that finds which feature module holds the target page. If that module is not
 * installed, it redirects the jump to FeatureJumpMiddleActivity with everything needed to resume.
 * The module is found first by matching each split's tradeline case-insensitively, then by two
 * fallback rules for specific tribe pages and the AJK tradelines. With no module, or an installed
 * one, the callback continues the normal jump.
 */
package com.dortefen.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.jump.interceptor.IJumpInterceptor;
import com.dortefen.jump.interceptor.IJumpInterceptorCallback;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.qigsaw.QigsawManager;
import com.dortefen.qigsaw.WubaSplitInfo;

import java.util.Set;

public class JumpFeatureInterceptor implements IJumpInterceptor {
    @Override
    public void doInterceptor(Context context, JumpEntity entity, IJumpInterceptorCallback callback) {
        // A null entity or tradeline ends the chain with a null intent instead of continuing.
        if (entity == null || entity.getTradeline() == null) {
            callback.onInterceptor(null);
            return;
        }
        String moudleName = "";
        Set<String> splitNames = QigsawManager.getSplitNames();
        for (String splitName : splitNames) {
            WubaSplitInfo wubaSplitInfo = QigsawManager.getWubaSplitInfo(splitName);
            if (wubaSplitInfo != null && wubaSplitInfo.getTradeline().toLowerCase().equals(entity.getTradeline().toLowerCase())) {
                moudleName = splitName;
                break;
            }
        }
        // This fallback applies only when no split matched: a core tradeline with one of three
        // page types maps to WubaTribeFeature, if that split exists.
        if (splitNames.contains("WubaTribeFeature") && TextUtils.isEmpty(moudleName) && entity.getTradeline().toLowerCase().equals("core") && ("tribeDetail".equals(entity.getPagetype()) || "livebroadcastplay".equals(entity.getPagetype()) || "livebroadcast".equals(entity.getPagetype()))) {
            moudleName = "WubaTribeFeature";
        }

        if (splitNames.contains("WubaHouseAJKFeature") && TextUtils.isEmpty(moudleName) && AJKArouterTradelineConditions.isAJKArouterTradeline(entity.getTradeline())) {
            moudleName = "WubaHouseAJKFeature";
        }
        LOGGER.i("JumpFeatureInterceptor", "JumpFeatureInterceptor moudleName: " + moudleName);

        if (TextUtils.isEmpty(moudleName)) {
            callback.onContinue();
        } else {
            if (QigsawManager.isSplitInstalled(context, moudleName)) {
                callback.onContinue();
            } else {
                // The extras carry the module name plus the original jump fields, so the middle
                // activity can rebuild the protocol after installing.
                Intent intent = new Intent();
                intent.setClass(context, FeatureJumpMiddleActivity.class);
                intent.putExtra("MOUDLE_NAME", moudleName);
                intent.putExtra("tradeline", entity.getTradeline());
                intent.putExtra("pagetype", entity.getPagetype());
                intent.putExtra("protocol", entity.getParams());
                intent.putExtra("jump_is_finish", entity.isFinish());
                intent.putExtra("USE_OLDPROTOCOL", entity.getUseOldProtocol());
                intent.putExtra("COMMON_PARAMS", entity.getCommonParams());
                callback.onInterceptor(intent);
            }
        }
    }
}
