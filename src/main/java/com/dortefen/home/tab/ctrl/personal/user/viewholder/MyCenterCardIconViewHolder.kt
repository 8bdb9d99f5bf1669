/*
 * Builds a variable-length row of icon items each time it binds. On each bind, the old items are
 * cleared and an equal width is worked out from the screen width and the list size. One icon view
 * is then created per entry. An empty list hides the whole element. itemWidth is state shared with
 * createItemView, so it must be updated before any item is created.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterCardIconBean
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterCommonIconItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterElementContainerView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class MyCenterCardIconViewHolder(context: Context, view: View) :
        AbsMyCenterViewHolder<MyCenterCardIconBean>(context, view) {

    lateinit var rootView: LinearLayout

    var context = context
    var view = view
    var itemCount = 4
    /**
     * onBindView overwrites this before every createItemView call in this code.
     */
    var itemWidth = ScreenUtils.getScreenWidth(context) / itemCount

    override fun onViewCreated(view: View) {
        rootView = view.findViewById(R.id.card_icon_container)
    }

    override fun onViewRecycled() {
    }

    override fun onBindView(bean: MyCenterCardIconBean, position: Int) {
        val view = view as MyCenterElementContainerView
        view.refreshData(bean)

        val list = bean.list
        // itemCount becomes the divisor for the item width below.
        itemCount = list.size

        // Returning here on an empty list also keeps the width calculation from dividing by zero.
        if (itemCount <= 0) {
            view.visibility = View.GONE
            return
        }

        view.visibility = View.VISIBLE
        // Without this, each rebind would append new items after the previous ones.
        rootView.removeAllViews()
        // Items share the screen width minus the side margins equally
        itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 30f)) / itemCount

        for (item in list) {
            val itemView = createItemView()
            itemView.refreshItemShow(item.icon, item.title)
            itemView.refreshRedDot(item)
            itemView.setListener(object : OnMyCenterItemClickListener {
                override fun onItemClicked(view: View, itemBaseData: MyCenterItemBaseData) {
                    // The target comes from the itemBaseData handed to the callback, not from the
                    // captured item.
                    PageTransferManager.jump(context, itemBaseData.action)
                }
            })
            rootView.addView(itemView)
        }
    }

    private fun createItemView(): MyCenterCommonIconItemView {
        val itemView = MyCenterCommonIconItemView(context)
        itemView.setType(2)
        // Every item gets the same fixed width and fills the row's height.
        val params = ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        itemView.layoutParams = params
        return itemView
    }
}
