/*
 * Shared helper that forwards action-log writes to the action-log service from
 * PlatFormServiceRegistry.
 */
package com.dortefen.qigsaw

import android.content.Context
import com.dortefen.platformservice.PlatFormServiceRegistry

object ActionLogUtils {
    const val EXPAND_PAGE_TYPE = "expand"
    const val MYEXPAND_PAGE_TYPE = "myexpand"

    /**
     * @param context    上下文
     * @param actionType 日志类型
     * @param pageType   页面类型
     * @param params     拓展参数
     */
    @JvmStatic
    fun writeActionLog(
        context: Context?,
        actionType: String?,
        pageType: String?,
        vararg params: String?
    ) {
        // A literal "-" and null are always passed before the caller's params, which are spread as
        // varargs.
        PlatFormServiceRegistry.getIActionLogService().writeActionLogWithMap(
            context, actionType, pageType, "-", null, *params
        )
    }
}
