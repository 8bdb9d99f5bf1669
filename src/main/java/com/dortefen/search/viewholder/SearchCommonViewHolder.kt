/*
 * Fills a search card with a title and a wrapping row of keyword tags, one inflated view per
 * element of the bean. Each tag is wired to report a keyword click as the discover type. After the
 * flow layout has laid out its children, the card records logging data for only the tags that fit.
 * It then fires a single show event per bean.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.search.data.bean.SearchCommonBean
import com.dortefen.view.SearchFlowLayout
import org.json.JSONArray
import org.json.JSONObject

class SearchCommonViewHolder(context: Context, view: View, searchClickListener: SearchContentListener) :
    AbsSearchViewHolder<SearchCommonBean>(context, view, searchClickListener) {

    private var titleTv: TextView? = null
    private var flowTag: SearchFlowLayout? = null


    /**
     * Both views may be absent, so every later use goes through a safe call.
     */
    override fun onViewCreated(view: View) {
        titleTv = view.findViewById(R.id.tv_search_title)
        flowTag = view.findViewById(R.id.flow_tag)

    }


    override fun onBindView(bean: SearchCommonBean, position: Int) {
        titleTv?.text = bean.title
        // Clearing first stops tags from an earlier bind of this recycled view from piling up.
        flowTag?.removeAllViews()
        bean.elementList?.forEach {
            val tagView = LayoutInflater.from(context).inflate(R.layout.new_search_discovery, flowTag, false)
            val tagTv = tagView.findViewById(R.id.hot_text) as TextView
            //设置文本
            tagTv.text = it.keyword
            tagView.setOnClickListener { _ ->
                searchListener.clickSearchKeyWord(it, SearchContentListener.TYPE_DISCOVER)
            }
            //设置图标
            try {
                it.logo?.let {
                    tagView.findViewById<WubaDraweeView>(R.id.hot_icon).setImageURL(it[0] ?: "")
                    tagView.findViewById<WubaDraweeView>(R.id.hot_icon).visibility = View.VISIBLE
                }
                it.style?.let {
                    val color = Color.parseColor(it.color)
                    (tagView.findViewById(R.id.hot_text) as TextView).setTextColor(color)
                }
            } catch (e: Exception) {
            }
            flowTag?.addView(tagView)
        }
        // Posting defers this until after layout, so getVisibleCount reflects the tags that
        // actually fit.
        flowTag?.post {
            flowTag?.let { flow ->
                val size = flow.getVisibleCount()
                val jsonObject = JSONObject()
                jsonObject.put("description", bean.description)
                val arr = JSONArray()
                // Example: with 8 elements and 5 visible, attributeList holds the logParams of
                // elements 0 to 4.
                for (i in 0..size - 1) {
                    arr.put(bean.elementList?.get(i)?.logParams)
                }
                jsonObject.put("attributeList", arr)
                bean.logMap["searchDiscoverylog"] = jsonObject
            }
            // logMap is rebuilt on every bind, but hasShowLog lets the show event fire once per
            // bean.
            if (!bean.hasShowLog) {
                searchListener.showDiscoverLog(bean.logMap, "searchdiscoveryshow")
                bean.hasShowLog = true
            }
        }
    }


    override fun onViewRecycled() {

    }
}
