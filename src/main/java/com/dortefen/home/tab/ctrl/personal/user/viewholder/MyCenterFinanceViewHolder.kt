/*
 * Builds a horizontal row of finance entries inside the finance_container layout. Each bind clears
 * the container, adds one item view and one thin vertical divider per entry, then removes the
 * trailing divider. When the list is empty, the whole row is hidden instead. onViewCreated must
 * run before onBindView, because binding uses rootView. Tapping any entry jumps through
 * PageTransferManager to the clicked data's action.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterFinanceData
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterFinanceImageItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterFinanceTextItemView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class MyCenterFinanceViewHolder(var context: Context, var view: View) : AbsMyCenterViewHolder<MyCenterFinanceData>(context, view) {

    lateinit var rootView: LinearLayout
    /**
     * Size of the list from the last bind; it stays -1 until the first bind.
     */
    var itemCount = -1
    /**
     * Divider size in pixels, 0.5dp wide by 25dp tall, computed once from the construction
     * context.
     */
    var divideW: Int = ScreenUtils.dip2px(context, 0.5f)
    var divideH: Int = ScreenUtils.dip2px(context, 25f)

    override fun onViewCreated(view: View) {
        rootView = view.findViewById(R.id.finance_container)
    }

    override fun onBindView(bean: MyCenterFinanceData, position: Int) {

        val list = bean.list

        itemCount = list.size
        if (itemCount > 0) {
            this.view.visibility = View.VISIBLE
            // Views are reused, so old children are cleared first; without this, each bind would
            // append to the previous row.
            rootView.removeAllViews()
            for (item in list) {
                rootView.addView(createItemView(item))
                // Each entry adds two children, so for 3 entries the indices run 0 to 5, and the
                // trailing divider sits at 3 * 2 - 1 = 5.
                rootView.addView(createDivideView())
            }
            // drop the trailing divider
            rootView.removeViewAt(itemCount * 2 - 1)
        } else {
            this.view.visibility = View.GONE
        }
    }

    override fun onViewRecycled() {
    }

    private fun createItemView(item: MyCenterFinanceData.FinanceItem): View {
        // A quarter of the screen width left after 37dp, using integer division: on a 1080px
        // screen at density 3, (1080 - 111) / 4 = 242px.
        var itemW = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 37f)) / 4
        var itemView: View

        // Entries with a non-null, non-empty image use the image view at double width, 484px in
        // that example; all others use the text-only view.
        if (item.image != null && "" != item.image) {
            itemW *= 2
            itemView = MyCenterFinanceImageItemView(context)
            itemView.refreshImageShow(item.image)
            itemView.refreshTextShow(item.number, item.title)
            itemView.refreshRedDot(item)
            itemView.setListener(object : OnMyCenterItemClickListener {
                override fun onItemClicked(view: View, itemBaseData: MyCenterItemBaseData) {
                    PageTransferManager.jump(context, itemBaseData.action)
                }
            })
        } else {
            itemView = MyCenterFinanceTextItemView(context)
            itemView.refreshTextShow(item.number, item.title)
            itemView.refreshRedDot(item)
            itemView.setListener(object : OnMyCenterItemClickListener {
                override fun onItemClicked(view: View, itemBaseData: MyCenterItemBaseData) {
                    PageTransferManager.jump(context, itemBaseData.action)
                }
            })
        }
        itemView.layoutParams = ViewGroup.MarginLayoutParams(itemW, ViewGroup.LayoutParams.MATCH_PARENT)
        return itemView
    }

    private fun createDivideView(): View {
        val divide = View(context)
        divide.setBackgroundColor(context.resources.getColor(R.color.Secondary_1))
        val lp = LinearLayout.LayoutParams(divideW, divideH)
        // Centers the 25dp divider vertically within the row's height.
        lp.gravity = Gravity.CENTER_VERTICAL
        divide.layoutParams = lp
        return divide
    }
}
