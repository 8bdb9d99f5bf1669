/*
 * Shows tool items in a GridView inside a container view, with the grid and the container sized to
 * fit every row. onViewCreated must run before onBindView, because onBindView uses the lateinit
 * grid. onBindView passes the bean to the container and picks 4 or 5 columns. It then creates the
 * adapter or swaps its list, and resizes the heights. The adapter reuses item views through a
 * holder stored in each view's tag. A click on any item jumps to the page given by that item's
 * action.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView

import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterItemBaseData
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterToolsBean
import com.dortefen.home.tab.ctrl.personal.user.listener.OnMyCenterItemClickListener
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterCommonIconItemView
import com.dortefen.home.tab.ctrl.personal.user.widget.MyCenterElementContainerView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils
import kotlin.math.ceil

/**
 * 个人中心工具区，以网格展示工具项
 */
class MyCenterToolsViewHolder(var context: Context, var view: View) :
    AbsMyCenterViewHolder<MyCenterToolsBean>(context, view) {
    class ToolsItemViewHolder {
        lateinit var itemView: MyCenterCommonIconItemView
    }

    /**
     * Column count, and the divisor used when counting rows; it is reset on every bind.
     */
    private var perItemCount = 4
    /**
     * Fixed 60dp row height in pixels, matching the height each item view gets in getView.
     */
    private var itemHeight: Int = ScreenUtils.dip2px(context, 60f)
    private var gridAdapter: ToolsGridAdapter? = null
    lateinit var rootView: GridView

    override fun onViewCreated(view: View) {
        rootView = view.findViewById(R.id.tools_container)
    }

    override fun onBindView(bean: MyCenterToolsBean, position: Int) {
        (view as MyCenterElementContainerView).refreshData(bean)
        // 9 or more items give 5 columns; for example 8 items give 4 columns and 2 rows.
        perItemCount = if (bean.list.size >= 9) 5 else 4
        rootView.numColumns = perItemCount
        // One adapter is created per holder; later binds only replace its list.
        if (gridAdapter == null) {
            gridAdapter = ToolsGridAdapter(bean.list)
            rootView.adapter = gridAdapter
        } else
            gridAdapter?.list = bean.list
        // Clears the last bound position so the repeat check in getView cannot skip the first bind
        // after new data arrives.
        gridAdapter?.lastPosition = -1
        gridAdapter?.notifyDataSetChanged()
        resizeGridViewHeight()
    }

    override fun onViewRecycled() {}

    @Suppress("INTEGER_OVERFLOW")
    private fun resizeGridViewHeight() {
        // The value is the grid's content height in pixels; it is zero when no adapter exists.
        val rowCount = if (null != gridAdapter) {
            // For example, 7 items in 4 columns give ceil(1.75) = 2 rows, so 2 × 60dp plus one
            // 10dp gap is 130dp.
            val rowCount = ceil(gridAdapter!!.list.size.toDouble() / perItemCount).toInt()
            itemHeight * rowCount + ScreenUtils.dip2px(context, 10f) * (rowCount - 1)
        } else 0
        if (rowCount == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            val params: ViewGroup.LayoutParams = rootView.layoutParams
            params.height = (rowCount + rootView.paddingBottom) + rootView.paddingTop
            rootView.layoutParams = params
            // The outer view is a fixed 72dp taller than the grid.
            view.layoutParams.height = params.height + ScreenUtils.dip2px(context, 72f)
        }
    }

    /**
     * Adapter that binds one tool item per cell and remembers the last bound position, time and
     * view.
     */
    class ToolsGridAdapter(list: List<MyCenterToolsBean.ToolsItem>) : BaseAdapter() {
        var lastPosition = -1
        var lastTimestamp = 0L
        private var lastView: View? = null
        var list = list
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ToolsItemViewHolder
            if (convertView == null) {
                holder = ToolsItemViewHolder()
                // With no view to recycle, it builds one and stores the holder in its tag, so that
                // recycled views can read it back at the else branch.
                holder.itemView = MyCenterCommonIconItemView(parent?.context)
                val params =
                    AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dip2px(parent?.context, 60f)
                    )
                holder.itemView.layoutParams = params
                holder.itemView.tag = holder
            } else {
                holder = convertView.tag as ToolsItemViewHolder
            }
            val item = list[position]
            // If the same position is asked for again within 100 ms with the view bound last, it is
            // returned without rebinding. The time and position are only updated after a real bind.
            if (lastPosition == position && convertView != null && convertView === lastView) {
                if (tooFast()) return holder.itemView
            }
            refreshTimestamp()
            lastPosition = position
            lastView = holder.itemView
            // On each real bind it sets the icon, title, red dot and type, and sets a fresh click
            // listener.
            holder.itemView.refreshItemShow(item.icon, item.title)
            holder.itemView.refreshRedDot(item)
            holder.itemView.setType(1)
            holder.itemView.setListener(object : OnMyCenterItemClickListener {
                override fun onItemClicked(view: View, itemBaseData: MyCenterItemBaseData) {
                    PageTransferManager.jump(view.context, itemBaseData.action)
                }
            })
            return holder.itemView
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * The window is inclusive: exactly 100 ms since the last bind still counts as too fast.
         */
        private fun tooFast(): Boolean {//是否太快了
            return System.currentTimeMillis() - lastTimestamp <= 100
        }

        private fun refreshTimestamp() {
            lastTimestamp = System.currentTimeMillis()
        }
    }
}
