/*
 * Builds a bottom sheet whose content is a vertical list of items and whose button bar holds a
 * single close button. Items are gathered through setItems or addItem. buildContentView wraps them
 * in a WubaBottomSheetListAdapter and turns its position callbacks into OnClickListItemListener
 * calls that also carry the item at that position. When no items have been gathered, no content
 * view is produced.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.baseui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.string

class WubaBottomSheetListBuilder(context: Context) :
    WubaBottomSheetBuilder<WubaBottomSheetListBuilder>(context) {
    /**
     * The click bridge reads this at click time, so it can be set before or after
     * buildContentView.
     */
    private var mOnClickListItemListener: OnClickListItemListener? = null

    private var mItems: MutableList<WubaBottomSheetListItem> = ArrayList()

    fun setItems(vararg items: WubaBottomSheetListItem): WubaBottomSheetListBuilder {
        return setItems(items.toList())
    }

    fun setItems(items: List<WubaBottomSheetListItem>): WubaBottomSheetListBuilder {
        // toMutableList makes a new list, so later addItem calls change this builder's list, not
        // the caller's.
        mItems = items.toMutableList()
        return this
    }

    fun addItem(item: WubaBottomSheetListItem): WubaBottomSheetListBuilder {
        mItems.add(item)
        return this
    }

    override fun buildContentView(): View? {
        // An empty item list produces no list view at all.
        if (mItems.isEmpty()) {
            return null
        }

        val recyclerView = RecyclerView(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter gets the same mItems instance, so the positions it reports index the list
        // read in the click bridge.
        val adapter =
            WubaBottomSheetListAdapter(
                context,
                mItems
            )
        adapter.setOnClickItemListener(object : WubaBottomSheetListAdapter.OnClickItemListener {
            override fun onClickItem(position: Int) {
                // For example, tapping the third row gives position 2, and the listener receives
                // mItems[2].
                mOnClickListItemListener?.onClickListItem(position, mItems[position])
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return recyclerView
    }

    override fun buildButtonView(): WubaButtonBar? {
        val wubaButtonBar = createDefaultButtonBar()
        val cancelButton = wubaButtonBar.createButtonView(string(context, R.string.sys_dalg_btn_close))
        cancelButton.id = R.id.sys_dalg_button_cancel
        wubaButtonBar.setButtons(cancelButton)
        // The content-space dimension is passed as an offset here, while the long-text builder
        // calls this with no argument.
        val layoutParams = generateButtonLayoutParams(dimenOffset(context, R.dimen.sys_dalg_content_space))
        wubaButtonBar.layoutParams = layoutParams
        return wubaButtonBar
    }

    /**
     * 设置每项的点击回调
     */
    fun setOnClickListItemListener(listener: OnClickListItemListener): WubaBottomSheetListBuilder {
        mOnClickListItemListener = listener
        return this
    }
}
