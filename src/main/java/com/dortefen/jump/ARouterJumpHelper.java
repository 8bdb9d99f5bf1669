/*
 * Builds an ARouter path from a jump's trade line and page type, has ARouter's LogisticsCenter
 * resolve it to a destination class, and wraps that class in an explicit intent with the jump's
 * fields as extras. The extra names are the same strings as PageTransferManager's KEY_ constants,
 * so a page opened this way can read its jump back through getProtocol and getCompleteProtocol. A
 * missing field, an unresolved path or any exception gives null, and the calling interceptors then
 * let the jump go on.
 */
package com.dortefen.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.jump.utils.Logger;
import com.dortefen.lib.transfer.JumpEntity;

/**
 * Resolves a jump to an activity that ARouter knows under the path "/tradeline/pagetype".
 */
final class ARouterJumpHelper {

    private ARouterJumpHelper() {
    }

    /**
     * The intent of the ARouter target, with the jump's extras; null when ARouter has no such path.
     */
    static Intent getIntent(Context context, JumpEntity entity) {
        // Both parts are needed, since a path such as "/core/" names no page.
        if (TextUtils.isEmpty(entity.getTradeline()) || TextUtils.isEmpty(entity.getPagetype())) {
            return null;
        }
        String path = "/" + entity.getTradeline() + "/" + entity.getPagetype();
        try {
            Postcard postcard = ARouter.getInstance().build(path);
            // completion fills the postcard's destination from ARouter's route table; if it
            // throws, the catch below also returns null.
            LogisticsCenter.completion(postcard);
            if (postcard.getDestination() == null) {
                return null;
            }
            Intent intent = new Intent(context, postcard.getDestination());
            intent.putExtra("tradeline", entity.getTradeline());
            intent.putExtra("pagetype", entity.getPagetype());
            intent.putExtra("protocol", entity.getParams());
            intent.putExtra("jump_is_finish", entity.isFinish());
            intent.putExtra("COMMON_PARAMS", entity.getCommonParams());
            intent.putExtra("USE_OLDPROTOCOL", entity.getUseOldProtocol());
            return intent;
        } catch (Exception e) {
            Logger.d("ARouterJumpHelper", "no ARouter target for " + path);
            return null;
        }
    }
}
