/*
 * Opens the privacy policy page: it writes an action log entry, wraps one of two fixed policy URLs
 * in a JSON params object and passes a "core"/"link" jump URI to PageTransferManager.
 */
package com.dortefen.car.majia.utils

import android.content.Context

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.utils.CheckPackageUtil
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.lib.transfer.PageTransferManager

class CarMajiaJumpUtils {

    companion object{
        fun jumpToPrivacyPage(context: Context) {
            try {
                // The URL choice depends only on CheckPackageUtil.isGanjiPackage(), and the two
                // branches point at different hosts.
                val protocolUrl: String =
                    if (CheckPackageUtil.isGanjiPackage()) "https://m.portal-alt.example/bj_user/privacyItem/?is_app=1" else "https://static.portal.example/ucenter/my/html/privacypolicy.html"
                ActionLogUtils.writeActionLogNC(context, "more", "yinsiclick")
                // If building the params throws fastjson's JSONException, the error is printed and
                // the jump is skipped, but the action log above has already been written.
                val json: JSONObject = JSONObject().also {
                    it.put("url", protocolUrl)
                }
                PageTransferManager.jump(
                    context, JumpEntity()
                        .setTradeline("core")
                        .setPagetype("link")
                        .setParams(json.toString()).toJumpUri()
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


}
