/*
 * Shows the first non-null image entry of an activity bean in a single drawee view. Tapping it
 * opens that entry's action page and logs a click, and attaching the view logs one show event for
 * the same entry. onViewCreated takes the root view as the drawee. onBindView stores the bean that
 * onViewAttachedToWindow later reads, so no show event is logged until a bind has run. Both events
 * go through actionLog under the "personalcenter" page.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterImageActivityBean
import com.dortefen.lib.transfer.PageTransferManager
import org.json.JSONObject

class MyCenterCardImageActivityOneViewHolder(var context: Context, var view: View) : AbsMyCenterViewHolder<MyCenterImageActivityBean>(context, view) {

    private var draweeView: WubaDraweeView? = null

    private var itemBean: MyCenterImageActivityBean? = null

    override fun onViewCreated(view: View) {
        // If the root is not a WubaDraweeView, draweeView stays null and every later safe call on
        // it does nothing.
        draweeView = view as? WubaDraweeView
    }

    override fun onBindView(bean: MyCenterImageActivityBean, position: Int) {
        itemBean = bean
        // If every entry is null, the view is hidden and its click listener is cleared.
        for (item in bean.list) {
            item?.let{
                draweeView?.visibility = View.VISIBLE
                val controller = FrescoWubaCore.newDraweeControllerBuilder()
                        .setUri(UriUtil.parseUri(item.img))
                        .setAutoPlayAnimations(true)
                        .build()
                draweeView?.controller = controller

                draweeView?.setOnClickListener { v ->
                    PageTransferManager.jump(context, item.action)
                    // The event name is the action type with "click" appended, so type "banner"
                    // gives "bannerclick".
                    actionLog(item.getActionType() + "click", item.jsonObject)
                }
                // Returning here binds only the first non-null entry, so later entries are ignored
                // and the hide steps at the end are skipped.
                return
            }
        }
        draweeView?.visibility = View.GONE
        draweeView?.setOnClickListener(null)
    }
    override fun onViewRecycled() {

    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        itemBean?.list?.let{
            for (item in it) {
                item?.let{
                    actionLog(item.getActionType() + "show", item.jsonObject)
                    // Leaves the whole method after the first non-null entry, so at most one show
                    // event is logged per attach, for the same entry onBindView displays.
                    return@onViewAttachedToWindow
                }
            }
        }
    }


    /**
     * A null JSON is logged with "-" as the extra argument; otherwise the JSON is wrapped in a map
     * under the key "json".
     */
    private fun actionLog(actionType: String, jsonObject: JSONObject?) {
        if (jsonObject == null) {
            ActionLogUtils.writeActionLog(context, "personalcenter", actionType, "-")
        } else {
            val map = HashMap<String, Any>()
            map["json"] = jsonObject
            ActionLogUtils.writeActionLogNCWithMap(context, "personalcenter", actionType, map)
        }
    }

}
