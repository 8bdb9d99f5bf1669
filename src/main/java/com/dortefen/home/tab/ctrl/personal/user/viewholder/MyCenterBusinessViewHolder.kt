/*
 * Shows a row of exactly four business icons whose slot views are already in the layout.
 * onViewCreated must run before onBindView, because it fills the lateinit fields that binding
 * reads. On each bind, slot i shows the list entry at the same index, or is hidden when there is
 * none. A click on a slot jumps to the action of the entry that was bound to it.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBusinessData
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterCommonIconItemView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R

class MyCenterBusinessViewHolder(context: Context, view: View) :
        AbsMyCenterViewHolder<MyCenterBusinessData>(context, view) {

    lateinit var rootView: LinearLayout

    /**
     * Order matches the list index: element i displays bean.list[i].
     */
    lateinit var itemViews: ArrayList<MyCenterCommonIconItemView>

    var context = context
    var view = view

    override fun onViewCreated(view: View) {
        rootView = view.findViewById(R.id.business_container) as LinearLayout
        // onBindView indexes slots 0 to 3, so all four views below must be added.
        itemViews = ArrayList(4)
        itemViews.add(view.findViewById(R.id.business_item_1) as MyCenterCommonIconItemView)
        itemViews.add(view.findViewById(R.id.business_item_2) as MyCenterCommonIconItemView)
        itemViews.add(view.findViewById(R.id.business_item_3) as MyCenterCommonIconItemView)
        itemViews.add(view.findViewById(R.id.business_item_4) as MyCenterCommonIconItemView)
    }

    override fun onViewRecycled() {

    }

    override fun onBindView(bean: MyCenterBusinessData, position: Int) {
        val size = bean.list.size

        // Always four slots; slots without data are hidden
        for (i in 0 until 4) {
            // Entries after the fourth are never shown. With two entries, slots 0 and 1 get data,
            // and slots 2 and 3 get null and are hidden.
            val businessItem = if (i < size) bean.list[i] else null
            val itemView = itemViews[i]
            refreshItemData(itemView, businessItem)
        }
    }

    private fun refreshItemData(itemView: MyCenterCommonIconItemView, data: MyCenterBusinessData.BusinessItem?) {
        if (data == null) {
            // GONE removes the slot from layout, so the visible slots take up its space.
            itemView.visibility = View.GONE
            return
        }

        itemView.visibility = View.VISIBLE
        itemView.setType(0)
        itemView.refreshRedDot(data)
        itemView.refreshItemShow(data.icon, data.title)
        itemView.setListener(object : OnMyCenterItemClickListener {
            override fun onItemClicked(view: View, itemBaseData: MyCenterItemBaseData) {
                // The target comes from the captured data for this slot, not from the itemBaseData
                // passed to the callback.
                PageTransferManager.jump(context, data.action)
            }
        })
    }
}
