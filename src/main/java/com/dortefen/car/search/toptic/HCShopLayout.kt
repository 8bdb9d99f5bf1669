/*
 * Renders a shop template as a vertical list of cards, one per shop entry, added to the container
 * it is given. For each entry it fills the name, tags, sales info and address, and hides any part
 * whose source is empty. It logs a show event per card and an enter event on card click. Both the
 * card and its go-to-shop button report the click through the shared SearchContentListener.
 */
package com.dortefen.car.search.toptic

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dortefen.car.R
import com.dortefen.car.adapter.LineFlowAdapter
import com.dortefen.car.search.CarSearchNewActivity
import com.dortefen.car.search.bean.HCShopBean
import com.dortefen.car.search.viewholder.SearchContentListener
import com.dortefen.car.utils.CarActionLogUtils
import com.dortefen.car.utils.StringsUtils

import kotlinx.android.synthetic.main.car_search_item_hc_shop.view.*

class HCShopLayout : AbstractLayout() {

    // Category id sent with every action log. It is only replaced when the context is a
    // CarSearchNewActivity; otherwise it keeps its last value, starting at "29". TopListManager
    // holds one shared instance of this layout, so the value carries over between calls.
    private var mCateId: String = "29"

    override fun handleLayout(context: Context,
                              container: LinearLayout,
                              tab: Int,
                              item: TopItemBean<AbstractTemplateBean>,
                              searchClickListener: SearchContentListener) {
        (context as? CarSearchNewActivity)?.let {
            mCateId = it.cateId.toString()
        }
        // Precondition: the item's template data must be an HCShopBean. The cast throws for any
        // other bean, which is why TopListManager pairs this layout only with HCShopParser.
        val shopBean = item.templateData as HCShopBean

        val inflater = LayoutInflater.from(context)

        // When data is null nothing is inflated, and the container stays empty.
        shopBean.data?.forEachIndexed { index, bean ->
            var card = inflater.inflate(R.layout.car_search_item_hc_shop, container, false)

            card.tv_item_shop_name.text = bean.title

            // The show log fires once per card, so three shops produce three show events.
            CarActionLogUtils.writeActionLog(context, "search", "show${item.type}", mCateId, "-", null)

            // Only the button depends on a non-empty action. The root click below still calls
            // boardClick, passing the empty action.
            if (bean.action.isNotEmpty()) {
                card.tv_item_go_shop.visibility = View.VISIBLE
            } else {
                card.tv_item_go_shop.visibility = View.GONE
            }

            card.tv_item_go_shop.setOnClickListener {
                searchClickListener.boardClick(item.type, index, bean.action)
            }

            card.ctl_item_shop_root.setOnClickListener {
                searchClickListener.boardClick(item.type, index, bean.action)
                CarActionLogUtils.writeActionLog(context, "search", "enter${item.type}", mCateId, "-", null)
            }

            if (bean.tags.isNotEmpty()) {
                card.shop_tags_asv.adapter = LineFlowAdapter(context, bean.tags)
                card.shop_tags_asv.visibility = View.VISIBLE
            } else {
                card.shop_tags_asv.visibility = View.GONE
            }

            if (bean.sellInfo.isNotEmpty()) {
                card.tv_shop_info1.text = StringsUtils.setNumColor(bean.sellInfo, Color.parseColor("#333333"))
                card.tv_shop_info1.visibility = View.VISIBLE
            } else {
                card.tv_shop_info1.visibility = View.GONE
            }

            if (bean.address.isNotEmpty()) {
                card.tv_item_shop_location.text = bean.address
                card.group_address.visibility = View.VISIBLE
            } else {
                card.group_address.visibility = View.GONE
            }

            // With three shops, indices 0 and 1 show a divider and index 2 hides it, so the list
            // never ends in a divider.
            configDividerVisible(card.view_divider, index, shopBean.data?.size ?: -1)

            container.addView(card)
        }
    }

    // A null divider view is ignored through the safe call.
    private fun configDividerVisible(viewDivider: View?, index: Int, size: Int) {
        viewDivider?.visibility = if (index == size - 1)  View.GONE else View.VISIBLE
    }
}
