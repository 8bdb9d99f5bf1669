/*
 * Binds an activity bean's list to a fixed row of drawee views, matching entry i to view i.
 * onViewCreated collects the root LinearLayout's children, and each child must be a WubaDraweeView
 * or the cast throws. onBindView stores the bean, loads each slot's image and sets a click handler
 * that opens the entry's page and logs a click. On attach, a show event is logged for every entry
 * in the stored list, unlike the single-view holder, which logs only the first.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterImageActivityBean
import com.dortefen.lib.transfer.PageTransferManager
import org.json.JSONObject

class MyCenterCardImageActivityViewHolder(var context: Context, var view: View) : AbsMyCenterViewHolder<MyCenterImageActivityBean>(context, view) {

    lateinit var itemViews: ArrayList<WubaDraweeView>

    private var itemBean: MyCenterImageActivityBean? = null

    override fun onViewCreated(view: View) {
        val container = view as LinearLayout
        // The list's capacity is set to the child count, which fixes how many entries can ever be
        // displayed.
        itemViews = ArrayList(container.childCount)
        for (i in 0 until container.childCount) {
            val itemView = container.getChildAt(i) as WubaDraweeView
            itemViews.add(itemView)
        }
    }

    override fun onBindView(bean: MyCenterImageActivityBean, position: Int) {
        itemBean = bean
        val count = itemViews.size
        for (i in 0 until count) {
            val draweeView = itemViews[i]
            var item: MyCenterImageActivityBean.ActivityItem? = null
            // The bounds check stops a short list from being indexed past its end. With 3 views
            // and 2 entries, i = 2 leaves item null.
            if (i < bean.list.size) {
                item = bean.list[i]
            }
            if (item != null) {
                draweeView.visibility = View.VISIBLE
                val controller = FrescoWubaCore.newDraweeControllerBuilder()
                        .setUri(UriUtil.parseUri(item.img))
                        .setAutoPlayAnimations(true)
                        .build()
                draweeView.controller = controller

                draweeView.setOnClickListener { v ->
                    PageTransferManager.jump(context, item.action)
                    actionLog(item.getActionType() + "click", item.jsonObject)
                }
            }else{
                // INVISIBLE rather than GONE keeps the empty slot's space, so the other images
                // keep their positions in the row.
                draweeView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onViewRecycled() {

    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        itemBean?.list?.let{
            for (item in it) {
                // Every entry is logged, including entries beyond the number of views, which are
                // never displayed.
                actionLog(item.getActionType() + "show", item.jsonObject)
            }
        }
    }


    /**
     * A null JSON is logged with "-"; otherwise the JSON goes into a map under the key "json" and
     * is sent with the map variant.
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
