package com.dortefen.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.dortefen.commons.log.LOGGER

object MarketUtils {

    fun launchAppDetail(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        try {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val marketPkg = getMarketPackage(context)
            if (!marketPkg.isNullOrEmpty()) {
                intent.setPackage(marketPkg)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            LOGGER.e(e)
        }
        return true
    }

    private fun getMarketPackage(context: Context): String? {
        // 华为
        val huaweiMarketList = listOf("com.huawei.appmarket")
        // 小米
        val xiaomiMarketList = listOf("com.xiaomi.market")
        // OPPO手机、欢太手机
        val oppoMarketList = listOf("com.oppo.market", "com.heytap.market")
        // vivo手机
        val vivoMarketList = listOf("com.bbk.appstore")
        val manufacturerMap = mapOf(
                "HUAWEI" to huaweiMarketList,
                "XIAOMI" to xiaomiMarketList,
                "OPPO" to oppoMarketList,
                "VIVO" to vivoMarketList
        )
        val manufacturer = Build.MANUFACTURER.uppercase()
        // An unknown maker yields an empty string and a known maker with no store installed yields
        // null; the caller treats both alike and skips setPackage.
        if (!manufacturerMap.containsKey(manufacturer)) {
            return ""
        }
        val marketPackageList = manufacturerMap[manufacturer] ?: return null
        marketPackageList.forEach {
            val installedPackage = PackageUtil.getInstalledPackage(context, it, PackageManager.GET_ACTIVITIES)
            if (installedPackage != null) {
                return it
            }
        }
        return null
    }
}
