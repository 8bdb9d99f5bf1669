/*
 * Lays out a card's text entries as an equal-width horizontal row of text item views.
 * onViewCreated finds the row container. onBindView passes the bean to the outer container view,
 * then rebuilds the row with one item per entry, showing its number, title and red dot. An empty
 * list hides the whole card. createItemView reads itemWidth, so the width must be computed before
 * the items are created.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCardTextBean
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterCommonTextItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterElementContainerView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class MyCenterCardTextViewHolder(var context: Context, var view: View) :
    AbsMyCenterViewHolder<MyCenterCardTextBean>(context, view) {

    var itemCount = 4

    /**
     * This starts at a quarter of the screen width and is replaced on every bind that has entries.
     */
    var itemWidth = ScreenUtils.getScreenWidth(context) / 4

    lateinit var rootView: LinearLayout



    override fun onViewCreated(view: View) {
        rootView = view.findViewById(R.id.card_text_container)
    }

    override fun onBindView(bean: MyCenterCardTextBean, position: Int) {
        (this.view as MyCenterElementContainerView).refreshData(bean)

        val list = bean.list
        itemCount = list.size
        if (itemCount > 0) {
            view.visibility = View.VISIBLE
            // Holders are reused, so the previous bind's items are removed first; without this,
            // items would pile up across binds.
            rootView.removeAllViews()
            //两侧各留15dp的空间
            itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 30f)) / itemCount
            // For example, a 1080px screen where 30dp is 90px, with 3 entries, gives (1080 - 90) /
            // 3 = 330px per item.
            for (item in list) {
                val itemView = createItemView()
                itemView.refreshTextShow(item.number, item.title)
                itemView.refreshRedDot(item)
                itemView.setListener(object : OnMyCenterItemClickListener {
                    override fun onItemClicked(view: View, itemBaseData: MyCenterItemBaseData) {
                        // The page opened comes from the data passed back by the item view, not
                        // from the loop variable.
                        PageTransferManager.jump(context, itemBaseData.action)
                    }
                })
                rootView.addView(itemView)
            }
        } else {
            // An empty list hides the card but leaves the items from an earlier bind in the
            // container.
            view.visibility = View.GONE
        }
    }

    override fun onViewRecycled() {

    }

    private fun createItemView(): MyCenterCommonTextItemView {
        val itemView = MyCenterCommonTextItemView(context)
        itemView.setType(1)
        itemView.layoutParams = ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        return itemView
    }

}
