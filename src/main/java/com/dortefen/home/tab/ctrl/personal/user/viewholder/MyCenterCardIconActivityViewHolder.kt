/*
 * Shows four activity cards in a fixed layout and sizes them from the screen width. On each bind,
 * the outer element container is refreshed and the card row's height is derived from the screen
 * width. The outer view is then set 63dp taller than the row. Each card slot takes the list entry
 * at its index or becomes invisible. Entries after ITEM_COUNT are ignored.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterIconActivityData
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterCardActivityItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterElementContainerView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class MyCenterCardIconActivityViewHolder(context: Context, view: View) :
        AbsMyCenterViewHolder<MyCenterIconActivityData>(context, view) {

    lateinit var rootView: LinearLayout

    lateinit var itemViews: ArrayList<MyCenterCardActivityItemView>

    var context = context
    var view = view

    companion object {
        /**
         * Must equal the number of card views added in onViewCreated, because onBindView indexes
         * itemViews up to this count.
         */
        const val ITEM_COUNT = 4
    }

    override fun onViewCreated(view: View) {
        rootView = view.findViewById(R.id.card_activity_container)
        itemViews = ArrayList(ITEM_COUNT)
        itemViews.add(view.findViewById(R.id.card_activity_item_1) as MyCenterCardActivityItemView)
        itemViews.add(view.findViewById(R.id.card_activity_item_2) as MyCenterCardActivityItemView)
        itemViews.add(view.findViewById(R.id.card_activity_item_3) as MyCenterCardActivityItemView)
        itemViews.add(view.findViewById(R.id.card_activity_item_4) as MyCenterCardActivityItemView)
    }

    override fun onViewRecycled() {
    }

    override fun onBindView(bean: MyCenterIconActivityData, position: Int) {
        // Assumes the holder's view is a MyCenterElementContainerView; any other view type throws
        // ClassCastException here.
        val containerView = view as MyCenterElementContainerView
        containerView.refreshData(bean)

        // Container height keeps a 320:89 ratio to the usable screen width
        val containerParams = rootView.layoutParams
        // Multiplying before dividing keeps integer precision. If the screen is 1080 px and
        // dip2px(55) gives 165, then (1080 − 165) × 89 / 320 = 254 after truncation.
        containerParams.height = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 55f)) * 89 / 320
        rootView.layoutParams = containerParams

        val viewParams = containerView.layoutParams
        // This depends on the row height set just above, so the two steps must stay in this order.
        viewParams.height = containerParams.height + ScreenUtils.dip2px(context, 63f)
        containerView.layoutParams = viewParams

        for (i in 0 until ITEM_COUNT) {
            val item = if (i < bean.list.size) bean.list[i] else null
            // This local shadows the view property, so inside the loop it refers to the card.
            val view = itemViews[i]
            if (item != null) {
                view.refreshData(item)
                view.visibility = View.VISIBLE
                view.setOnClickListener {
                    PageTransferManager.jump(context, item.action)
                }
            } else {
                // INVISIBLE keeps the slot's space, so the remaining cards stay in their
                // positions.
                view.visibility = View.INVISIBLE
            }
        }
    }
}
