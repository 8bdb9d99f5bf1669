/*
 * Builds the content of a bottom-sheet grid dialog from items grouped into rows. Each row is a
 * horizontally scrolling RecyclerView, and the rows are stacked in a vertical LinearLayout. Rows
 * are filled through setItems, addRowItems or addItem before buildContentView and buildButtonView
 * run. Each row's adapter reports a click to the grid listener as row index, position and item.
 * GridItemDecoration spaces a single short row evenly and gives every other case fixed gaps for
 * scrolling.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.baseui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.string

/**
 * 宫格弹窗构造器
 */
class WubaBottomSheetGridBuilder(context: Context) : WubaBottomSheetBuilder<WubaBottomSheetGridBuilder>(context) {

    /**
     * 宫格条目数据集合，按行分组
     */
    private var mItems: MutableList<MutableList<WubaBottomSheetGridItem>> = arrayListOf()

    /**
     * 网格item点击事件监听
     */
    private var mOnClickGridItemListener: OnClickGridItemListener? = null

    /**
     * 添加至Dialog中的列表数据，适应含行分隔数据集合
     */
    fun setItems(items: MutableList<MutableList<WubaBottomSheetGridItem>>): WubaBottomSheetGridBuilder {
        // Keeps the list as given, so later addRowItems or addItem calls change the caller's list.
        mItems = items
        return this
    }

    /**
     * 添加行数据，每行数据使用一个RecyclerView展示
     */
    fun addRowItems(items: MutableList<WubaBottomSheetGridItem>): WubaBottomSheetGridBuilder {
        mItems.add(items)
        return this
    }

    /**
     *  添加单项数据，数据会添加至第一行数据，
     *  多行请使用 #addItem(rowPosition, item)
     */
    fun addItem(item: WubaBottomSheetGridItem): WubaBottomSheetGridBuilder {
        return addItem(0, item)
    }

    /**
     * 添加单项数据至指定行，行不存在时补齐空行
     *
     * @param rowPosition 指定行item，每行数据将使用一个Recycler进行展示
     * @param item        每个行数据项
     */
    fun addItem(rowPosition: Int, item: WubaBottomSheetGridItem): WubaBottomSheetGridBuilder {
        // Pads with empty rows until rowPosition exists: with 1 row and rowPosition 2, width is 2,
        // two rows are added and the item goes into row index 2. A negative rowPosition skips the
        // padding and the index lookup then throws.
        if ((rowPosition + 1) > mItems.size) {
            val width = rowPosition + 1 - mItems.size
            for (i in 0 until width) {
                mItems.add(arrayListOf())
            }
        }
        val rowData = mItems[rowPosition]
        rowData.add(item)
        return this
    }

    override fun buildContentView(): View? {
        // Returns null only when there are no rows; rows that exist but are empty still get a
        // RecyclerView.
        if (mItems.isEmpty()) return null

        val contentLayout = LinearLayout(context)
        // RecyclerView.VERTICAL has the same value as LinearLayout.VERTICAL, so the rows stack top
        // to bottom.
        contentLayout.orientation = RecyclerView.VERTICAL

        // 当前RecyclerView数量与实际数据集合一致
        for (rowPosition in 0 until mItems.size) {
            val gridRecyclerView = generateGridRowView(rowPosition, mItems[rowPosition])
            contentLayout.addView(gridRecyclerView)
        }


        contentLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT
        )
        return contentLayout
    }

    /**
     * 构建数据项Recycler
     * @param rowPosition item所属行数
     * @param rowData item行数据
     */
    private fun generateGridRowView(rowPosition: Int, rowData: MutableList<WubaBottomSheetGridItem>): RecyclerView {
        val rowRecyclerView = RecyclerView(context)
        rowRecyclerView.setPadding(0, context.dimenOffset(R.dimen.sys_dalg_grid_padding_top), 0, 0)
        rowRecyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        rowRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val adapter = WubaBottomSheetGridAdapter(context, rowData)
        adapter.setOnClickItemListener(object : WubaBottomSheetGridAdapter.OnClickItemListener {
            override fun onClickItem(position: Int) {
                // rowPosition and rowData are captured per row, so each callback reports its own
                // row index and looks the item up in its own list by the clicked position.
                mOnClickGridItemListener?.onClickGridItem(rowPosition, position, rowData[position])
            }
        })
        rowRecyclerView.adapter = adapter
        // Each row gets its own decoration; its offsets depend on that row's item count and on how
        // many rows are non-empty.
        rowRecyclerView.addItemDecoration(GridItemDecoration())

        return rowRecyclerView
    }

    /**
     * 构建取消按钮
     */
    override fun buildButtonView(): WubaButtonBar? {
        val buttonBar = createDefaultButtonBar()
        val cancelButton = buttonBar.createButtonView(context.string(R.string.sys_dalg_btn_close))
        cancelButton.id = R.id.sys_dalg_button_cancel
        buttonBar.setButtons(cancelButton)
        val buttonLayoutParams = generateButtonLayoutParams(context.dimenOffset(R.dimen.sys_dalg_grid_button_margin_top))
        buttonBar.layoutParams = buttonLayoutParams
        return buttonBar
    }

    /**
     * 列表项点击事件回调监听
     */
    fun setOnClickGridItemListener(listener: OnClickGridItemListener):WubaBottomSheetGridBuilder {
        mOnClickGridItemListener = listener
        return this
    }


    /**
     *  功能描述:
     *     宫格弹窗条目间隔处理；
     *     当条目分为单行或者多行，考虑滑动的宫格，针对左右边界文字的完整展示
     *          单行宫格（不超过4条目）：右（屏幕宽度 - padding * 2 - itemIcon宽度 * 条目数）/条目数/2，
     *                                  左与右相同，首项左侧追加padding；单个条目时居中
     *          多行或超过4条目：左（屏幕宽 - itemIcon宽度 * 4.5）/5，末项右侧与左相同
     */
    inner class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            // Offsets are computed again for each child on every layout, from the current window
            // width and the icon dimension.
            val screenWidth = getWindowSize().x
            val iconWidth = context.dimenOffset(R.dimen.sys_dalg_grid_item_icon_size)

            // 可见行数不为1时按滑动处理
            val isNeedScroll = calcVisibleRowSize() != 1
            val rowItemSize = parent.adapter?.itemCount ?: 0
            // 没有滑动平均分

            // 没有滑动，但是不满足2-4分开处理
            if (isNeedScroll || rowItemSize > 4) {
                handleScrollableSpace(outRect, view, parent, screenWidth, iconWidth)
            } else {
                handleAverageSpace(outRect, view, parent, screenWidth, iconWidth)
            }
        }

        /**
         * 多行或者单行需要滑动情况处理间隔
         */
        private fun handleScrollableSpace(
            outRect: Rect, view: View, parent: RecyclerView, screenWidth: Int,
            iconWidth: Int
        ) {
            // 间隔
            val spin = (screenWidth - 4.5f * iconWidth).div(5).toInt()
            // The gap spin fits four and a half icons with five gaps: screenWidth 1080 and
            // iconWidth 160 give (1080 - 720) / 5 = 72. Every item gets it on the left, and only
            // the last item also gets it on the right.
            val adapterPosition = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount?:0
            // 边界间隔追加
            outRect.set(spin, 0, if (adapterPosition == itemCount - 1) spin else 0, 0)
        }

        /**
         * 平均分配宫格处理间隔
         */
        private fun handleAverageSpace(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            screenWidth: Int,
            iconWidth: Int
        ) {
            val rowItemSize = parent.adapter?.itemCount ?: 0
            var leftSpin = 0
            var rightSpin = 0

            if (rowItemSize == 1) {
                // A lone item is centred by a left offset of half the width left over after its
                // icon.
                leftSpin = (screenWidth - iconWidth) / 2
            } else {
                val adapterPosition = parent.getChildAdapterPosition(view)
                // 左右边界间隔，标题文字展示完整性
                val padding = context.dimenOffset(R.dimen.sys_dalg_grid_single_line_padding)
                // Uses integer division: screenWidth 1080, padding 20, iconWidth 160 and 3 items
                // give (1080 - 40 - 480) / 3 / 2 = 93 on each side of every item.
                rightSpin = (screenWidth - (padding * 2) - iconWidth *rowItemSize) / rowItemSize / 2
                // Only the first item adds the edge padding on its left, giving 113 in that
                // example.
                leftSpin = rightSpin + if (adapterPosition == 0) padding else 0
            }

            outRect.set(leftSpin, 0, rightSpin, 0)
        }

        private fun calcVisibleRowSize(): Int {
            var visibleRowSize = 0
            for (rowData in mItems) {
                // Counts only non-empty rows, so empty rows padded in by addItem do not turn a
                // single row into a scrolling layout.
                visibleRowSize += if (rowData.isNotEmpty()) 1 else 0
            }
            return visibleRowSize
        }
    }
}
