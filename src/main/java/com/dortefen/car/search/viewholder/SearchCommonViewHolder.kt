/*
 * Binds one discovery section: a title plus a flow of keyword tags, one inflated per element of
 * the bean. Each tag reports clicks to the listener as TYPE_DISCOVER and can show an optional icon
 * and text colour. After the flow layout has laid out its children, the holder records which tags
 * fit into the bean's logMap. It then sends a one-time show log through the listener.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dortefen.car.R
import com.dortefen.car.search.bean.SearchCommonBean
import com.dortefen.car.search.view.CarSearchFlowLayout
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView

import org.json.JSONArray
import org.json.JSONObject

class SearchCommonViewHolder(
        context: Context,
        view: View,
        searchClickListener: SearchContentListener
) : AbsSearchViewHolder<SearchCommonBean>(context, view, searchClickListener) {

    private var titleTv: TextView? = null
    private var flowTag: CarSearchFlowLayout? = null
    /**
     * Looks up both views once so that each bind only reuses them.
     */
    override fun onViewCreated(view: View) {
        titleTv = view.findViewById(R.id.tv_search_title)
        flowTag = view.findViewById(R.id.flow_tag)
    }

    override fun onBindView(bean: SearchCommonBean, position: Int) {
        titleTv?.text = bean.title
        // Clears tags left from an earlier bind, because recycled holders keep their children.
        flowTag?.removeAllViews()
        bean.elementList?.forEach {
            val view = LayoutInflater.from(context).inflate(R.layout.car_search_discovery, flowTag, false)
            view.findViewById<TextView>(R.id.hot_text).text = it.keyword
            view.setOnClickListener { it1 -> searchListener.clickSearchKeyWord(it, SearchContentListener.TYPE_DISCOVER) }
            // A failure in the icon or colour step leaves the tag with default styling, but the
            // tag is still added.
            try {
                val logo = it.logo
                if (logo != null) {
                    view.findViewById<WubaDraweeView>(R.id.hot_icon).setImageURL(logo[0] ?:"")
                    view.findViewById<WubaDraweeView>(R.id.hot_icon).visibility = View.VISIBLE
                }
                val searchStyleBean = it.style
                if (searchStyleBean != null) {
                    // Color.parseColor throws on a string it cannot parse, and the catch below
                    // handles that.
                    view.findViewById<TextView>(R.id.hot_text)
                        .setTextColor(Color.parseColor(searchStyleBean.color))
                }
            } catch (e: Exception) {
            }
            flowTag?.addView(view)
        }
        // Runs after the pending layout pass, so visibleCount counts only the tags the flow
        // actually placed. For example, with 8 keywords and room for 5, attributeList holds the
        // logParams of elements 0 to 4.
        flowTag?.post {
            flowTag?.let { layout ->
                val visibleCount = layout.visibleCount
                val descriptionJO = JSONObject()
                descriptionJO.put("description",bean.description)
                val attributeJA = JSONArray()
                for (i in 0 until visibleCount) {
                    attributeJA.put(bean.elementList?.get(i)?.logParams)
                }
                descriptionJO.put("attributeList",attributeJA)
                // This entry is rewritten on every bind, so it always reflects the latest layout.
                bean.logMap["searchDiscoverylog"] = descriptionJO
            }
            // The hasShowLog flag lives on the bean, so rebinding the same data sends the show log
            // only once.
            if (!bean.hasShowLog) {
                searchListener.showDiscoverLog(bean.logMap, "searchdiscoveryshow")
                bean.hasShowLog = true
            }
        }

    }

    override fun onViewRecycled() {

    }
}
