/*
 * Shows search history as tappable keyword chips in a flow layout capped at four lines, with a
 * delete button and an empty-state text. Binding rebuilds the chips from the bean's element list
 * and sends each tap to the shared listener with TYPE_HISTORY. When the layout reports how many
 * chips it shows, that many keywords go into the bean's log map, and an exposure log is sent once
 * per bean.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.car.R
import com.dortefen.car.search.bean.SearchCommonBean
import com.dortefen.car.search.view.FlowLayout
import com.dortefen.live.utils.DisplayUtil

import org.json.JSONArray

class HistoryViewHolder(context: Context, view: View, searchClickListener: SearchContentListener) : AbsSearchViewHolder<SearchCommonBean>(context, view, searchClickListener) {
    private var deleteHistoryIv: ImageView? = null
    private var flowTag: FlowLayout? = null
    private var noHistoryTv: TextView? = null
    override fun onViewCreated(view: View) {
        deleteHistoryIv = view.findViewById(R.id.iv_delete_history)
        flowTag = view.findViewById(R.id.flow_tag)
        flowTag?.setMaxLine(4)
        noHistoryTv = view.findViewById(R.id.tv_no_history)
        deleteHistoryIv?.setOnClickListener { searchListener.deleteHistory() }
    }

    override fun onBindView(bean: SearchCommonBean, position: Int) {
        with(bean) {
            // Chips are cleared first because a recycled holder still holds the chips of the bean
            // it showed last.
            flowTag?.removeAllViews()
            flowTag?.setShowMoreView(true)
            // A null or empty list shows only the empty-state text, and the delete button is
            // hidden too because there is nothing to delete.
            if (elementList.isNullOrEmpty()) {
                noHistoryTv?.visibility = View.VISIBLE
                flowTag?.visibility = View.GONE
                deleteHistoryIv?.visibility = View.GONE
            } else {
                noHistoryTv?.visibility = View.GONE
                flowTag?.visibility = View.VISIBLE
                deleteHistoryIv?.visibility = View.VISIBLE
                elementList?.forEach { bean ->
                    val historyView = newHistoryView(context)
                    historyView.text = bean.keyword
                    historyView.setOnClickListener {
                        searchListener.clickSearchKeyWord(bean, SearchContentListener.TYPE_HISTORY)
                    }
                    flowTag?.addView(historyView)
                }
            }
            // With 10 keywords of which 6 fit, the count is 6 and only the first 6 keywords go
            // into searchhtlog, so the log matches what is on screen.
            flowTag?.setShowChildCountListener { count ->
                if (!elementList.isNullOrEmpty()) {
                    val hislog = JSONArray()
                    for (i in 0 until count) {
                        hislog.put(elementList?.get(i)?.keyword)
                    }
                    (logMap as MutableMap<String, Any>).put("searchhtlog", hislog)
                }
                // hasShowLog is kept on the bean, so binding the same bean again does not resend
                // the exposure log.
                if (!hasShowLog) {
                    searchListener.showDiscoverLog(logMap, "sersearchhtshow")
                    hasShowLog = (true)
                }
            }
        }
    }

    /**
     * Builds a single-line chip, 35dp high, that is ellipsized at the end.
     */
    private fun newHistoryView(context: Context): TextView {
        val view = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 35f))
        view.layoutParams = layoutParams
        view.textSize = 13f
        view.gravity = Gravity.CENTER_VERTICAL
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        val paddingHorizontal = context.resources.getDimensionPixelSize(R.dimen.px30)
        view.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        view.setBackgroundResource(R.drawable.car_search_hot_key_bg_selector)
        view.setTextColor(Color.parseColor("#333333"))
        return view
    }

    override fun onViewRecycled() {

    }

}
