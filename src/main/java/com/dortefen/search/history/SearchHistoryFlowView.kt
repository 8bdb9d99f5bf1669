/*
 * Drives a history panel inflated from a ViewStub, with one tappable chip per history entry in a
 * FlowLayout. The init block inflates the stub once and looks up the title, empty label, delete
 * button and flow container. Each bind call clears the flow, toggles the empty and delete states
 * through updateView, and adds chips tagged with their list index. A tap on a chip passes that tag
 * to the registered OnItemClickListener. If the stub is null, every view stays null and each call
 * becomes a no-op.
 */
package com.dortefen.search.history

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.activity.searcher.SearchMainHistoryBean
import com.dortefen.activity.searcher.SearchTipBean
import com.dortefen.live.utils.DisplayUtil
import com.dortefen.mainframe.R
import com.dortefen.model.SearchWordBean
import com.dortefen.views.FlowLayout

class SearchHistoryFlowView(private val stub: ViewStub?) : View.OnClickListener {

    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Both bind loops stop once the index goes past this value, which limits how many chips are
     * built.
     */
    private val COUNT = 15

    private var contentView: View? = null

    private var flowView: FlowLayout? = null

    private var titleView: TextView? = null

    private var noDataView: TextView? = null

    private var deleteButton: ImageView? = null

    /**
     * Inflation runs at construction, so the stub must still be in its parent when this object is
     * created.
     */
    init {
        contentView = stub?.inflate()
        contentView?.let {
            flowView = it.findViewById(R.id.search_history_list)
            titleView = it.findViewById(R.id.searcher_header_text)
            noDataView = it.findViewById(R.id.searcher_header_nohistory)
            deleteButton = it.findViewById(R.id.search_clear_history_view)

            // The flow is limited to four rows, and chips past that are left to FlowLayout's own
            // overflow handling.
            flowView?.setMaxLine(4)
        }

    }

    /**
     * 绑定主搜的历史记录
     */
    fun bindMainHistoryView(histories: List<SearchMainHistoryBean.Histroy>?) {
        histories!!.let { histories ->
            updateView(histories.size > 0)

            flowView?.removeAllViews()
            flowView?.setShowMoreView(true, 101)

            // On an empty list, updateView(false) has already shown the empty label, so this
            // returns before the title is set.
            if (histories.isEmpty()) {
                return
            }

            // With a null value, textOf always returns the fallback, so the title is fixed here.
            titleView?.text = textOf(null, "历史搜索")

            val context = flowView?.context ?: return
            for ((count, item) in histories.withIndex()) {
                if (count > COUNT) {
                    break
                }

                val historyView = newHistoryView(context, count)
                // Each history type keeps its label in a different bean field, and an unknown type
                // still adds a chip but leaves its text empty.
                when (item.type) {
                    1 -> {
                        val bean: SearchWordBean = item.normalBean
                        historyView.text = bean.title
                    }
                    2 -> {
                        val bean: SearchTipBean.PinpaiBean = item.pinpaiBean
                        historyView.text = bean.name
                    }
                    3 -> {
                        val bean: SearchTipBean.CateItemBean = item.cateBean
                        historyView.text = bean.key
                    }

                    4 -> {
                        historyView.text = item.structBean.keyword
                    }

                }

                // Chips are added in list order, so a chip's tag equals its position in the list
                // passed to this call.
                flowView?.addView(historyView)
            }
        }
    }

    /**
     * 绑定tradeline的历史记录
     */
    fun bindTradeLineHistoryView(histories: List<SearchWordBean>?) {
        histories!!.let {
            updateView(it.size > 0)

            flowView?.removeAllViews()
            flowView?.setShowMoreView(true, 101)

            if (it.isEmpty()) {
                return
            }

            // The title differs from the main-history binding, but the chip layout and the click
            // tags work the same way.
            titleView?.text = textOf(null, "历史记录")
            val context = flowView?.context ?: return
            for ((count, item) in it.withIndex()) {
                if (count > COUNT) {
                    break
                }

                val historyView = newHistoryView(context, count)
                historyView.text = item.title

                flowView?.addView(historyView)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    fun getOnItemClickListener(): OnItemClickListener? {
        return mOnItemClickListener
    }

    fun setShowChildCountListener(listener: FlowLayout.ShowChildCountListener) {
        flowView?.setShowChildCountListener(listener)
    }

    /**
     * Only the delete button and the empty label are toggled here, while the title keeps its last
     * text.
     */
    fun updateView(hasHistory: Boolean) {
        if (hasHistory) {
            deleteButton?.visibility = View.VISIBLE
            noDataView?.visibility = View.GONE

        } else {
            // The chips are cleared on the no-history path too, so no stale entries show under the
            // empty label.
            flowView?.removeAllViews()
            
            deleteButton?.visibility = View.GONE
            noDataView?.visibility = View.VISIBLE
        }
    }

    fun setVisibility(visibility: Int) {
        contentView?.visibility = visibility
    }

    /**
     * Each chip is sized 28dp high with wrap-content width and cut to one ellipsized line, so long
     * words don't wrap inside the flow.
     */
    private fun newHistoryView(context: Context, index: Int): TextView {
        val view = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 28f))
        view.layoutParams = layoutParams
        view.textSize = 12f
        view.gravity = Gravity.CENTER_VERTICAL
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        val padding = context.resources.getDimensionPixelSize(R.dimen.px28)
        view.setPadding(padding, 0, padding, 0)
        view.setBackgroundResource(R.drawable.search_module_item_bg_selector)
        view.setTextColor(context.resources.getColor(R.color.FontColor_1))
        // The stored index is the only link from a chip back to its entry, and onClick reads it.
        view.tag = index
        view.setOnClickListener(this)
        return view
    }

    private fun textOf(value: String?, ifEmpty: String): String? {
        return if (TextUtils.isEmpty(value)) ifEmpty else value
    }

    /**
     * The tag is cast to Int, and the callback receives the index in the list from the most recent
     * bind.
     */
    override fun onClick(v: View?) {
        mOnItemClickListener?.run {
            onItemClick(v?.tag as Int)
        }
    }

    public interface OnItemClickListener {
        fun onItemClick(index: Int)
    }
}
