/*
 * Renders search history as clickable tags in a FlowLayout, with a delete button and an
 * empty-state text. Each bind clears the old tags and adds one TextView per keyword. Tapping a tag
 * or the delete icon goes to SearchContentListener. A child-count callback logs which keywords
 * were shown and sends one show event per bean.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.live.utils.DisplayUtil
import com.dortefen.mainframe.R
import com.dortefen.search.data.bean.SearchCommonBean
import com.dortefen.views.FlowLayout

import org.json.JSONArray

class HistoryViewHolder : AbsSearchViewHolder<SearchCommonBean> {
    private var deleteHistoryIv: ImageView? = null
    private var flowTag: FlowLayout? = null
    private var noHistoryTv: TextView? = null

    constructor(context: Context, view: View, searchClickListener: SearchContentListener) : super(context, view, searchClickListener)

    override fun onViewCreated(view: View) {
        deleteHistoryIv = view.findViewById(R.id.iv_delete_history)
        flowTag = view.findViewById(R.id.flow_tag)
        flowTag?.setMaxLine(4)
        noHistoryTv = view.findViewById(R.id.tv_no_history)
        deleteHistoryIv?.setOnClickListener {
            searchListener.deleteHistory()
        }
    }

    override fun onBindView(bean: SearchCommonBean, position: Int) {

        // Cleared first because the holder is rebound to other beans; otherwise new tags would be
        // appended after the old ones.
        flowTag?.removeAllViews()
        flowTag?.setShowMoreView(true, 100)
        // A null or empty list shows only the no-history text; the delete button is hidden too,
        // since there is nothing to delete.
        if (bean.elementList.isNullOrEmpty()) {
            noHistoryTv?.visibility = View.VISIBLE
            flowTag?.visibility = View.GONE
            deleteHistoryIv?.visibility = View.GONE
        } else {
            noHistoryTv?.visibility = View.GONE
            flowTag?.visibility = View.VISIBLE
            deleteHistoryIv?.visibility = View.VISIBLE
            bean.elementList?.forEach { searchWord ->
                val view = newHistoryView(context)
                view.text = searchWord.keyword
                view.setOnClickListener {
                    // The 1 marks a history-tag click; the mark and nearby holders pass 2.
                    searchListener.clickSearchKeyWord(searchWord, 1)
                }
                flowTag?.addView(view)
            }
        }

        // Logs the keywords of the tags that are actually shown
        flowTag?.setShowChildCountListener { i ->
            if (!bean.elementList.isNullOrEmpty()) {
                // The array is rebuilt on every callback and replaces the "searchhtlog" entry. For
                // example, with six keywords and a reported count of 4, it holds the first four
                // keywords.
                val array = JSONArray()
                for (j in 0 until i) {
                    array.put(bean.elementList?.get(j)?.keyword)
                }
                bean.logMap.put("searchhtlog", array)
            }
            // The flag is stored on the bean, so rebinding the same bean does not send the event
            // again. Later changes to logMap are not resent.
            if (!bean.hasShowLog) {
                searchListener.showDiscoverLog(bean.logMap, "sersearchhtshow")
                bean.hasShowLog = true
            }
        }
    }

    override fun onViewRecycled() {

    }

    /**
     * Builds one tag: 35dp tall, a single line ellipsized at the end, with the px30 dimension as
     * left and right padding.
     */
    private fun newHistoryView(context: Context):TextView {
        val tv = TextView(context)
        val lay = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 35f))
        tv.layoutParams = lay
        tv.textSize = 13f
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.maxLines = 1
        tv.ellipsize = TextUtils.TruncateAt.END
        val padding = context.resources.getDimensionPixelSize(R.dimen.px30)
        tv.setPadding(padding, 0, padding, 0)
        tv.setBackgroundResource(R.drawable.search_hot_key_bg_selector)
        tv.setTextColor(Color.parseColor("#333333"))
        return tv
    }
}
