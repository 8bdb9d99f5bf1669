/*
 * Shows a looping image banner in the personal center. onBindView stores the bean, sizes the
 * banner, loads its image URLs and registers this holder for show and click callbacks. Callbacks
 * look up the bean's list entry by position to log its JSON and, on click, open its action.
 * onViewRecycled stops the loop.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBannerData
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.utils.ScreenUtils
import com.dortefen.view.WubaCustomBannerView

import org.json.JSONObject

/**
 * 轮播图
 *
 */
class MyCenterBannerViewHolder(var context: Context, itemView: View) : AbsMyCenterViewHolder<MyCenterBannerData>(
    context, itemView), WubaCustomBannerView.BannerItemChangeListener {

    /**
     * This initializer runs after the base constructor's onViewCreated call, so this safe cast is
     * the value that remains.
     */
    var bannerView: WubaCustomBannerView? = itemView as? WubaCustomBannerView
    var data: MyCenterBannerData? = null

    override fun onViewCreated(view: View) {
        bannerView = view as WubaCustomBannerView
    }

    override fun onBindView(bean: MyCenterBannerData, position: Int) {
        this.data = bean
        this.bannerView?.let {
            val layoutParams = it.layoutParams
            // Height keeps an 80:345 ratio over the screen width minus 30dp. On a 1080px screen at
            // density 3 that is (1080 - 90) * 80 / 345 = 229px after integer division.
            layoutParams.height = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context,30f)) * 80 / 345
            it.layoutParams = layoutParams
            // A null loop time leaves the banner's own period unchanged.
            bean.loopTime?.let { time ->
                it.setPeriodTime(time)
            }
            it.initData(bean.getImageUrl())
            it.setBannerItemClickedListener(this)
        }
    }

    override fun onItemShow(position: Int) {
        actionLog("bannershow", data?.list?.get(position)?.wuxianData)
    }

    override fun onItemClicked(position: Int, view: View, url: String) {
        actionLog("bannerclick", data?.list?.get(position)?.wuxianData)
        PageTransferManager.jump(context, data?.list?.get(position)?.action)
    }

    override fun onViewRecycled() {
        bannerView?.stopLoop()
    }

    private fun actionLog(actionType: String, jsonObject: JSONObject?) {
        if (jsonObject == null) {
            ActionLogUtils.writeActionLog(
                context,
                "personalcenter",
                actionType,
                "-")
        } else {
            val logParams = HashMap<String?, Any?>()
            logParams["json"] = jsonObject
            ActionLogUtils.writeActionLogNCWithMap(
                context,
                "personalcenter",
                actionType,
                logParams)
        }
    }
}
