/*
 * Shows one discovery entry taken from the first element of the bean: its keyword, its first logo
 * URL, and a click that reports that element. Each bind also rebuilds the log payload and sends a
 * show event once per bean.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.search.data.bean.SearchCommonBean

import org.json.JSONObject

class MarkViewHolder : AbsSearchViewHolder<SearchCommonBean> {
    private var markTv: TextView? = null
    private var logoIv: WubaDraweeView? = null

    constructor(context: Context, view: View, searchClickListener: SearchContentListener) : super(context, view, searchClickListener)

    override fun onViewCreated(view: View) {
        logoIv = view.findViewById(R.id.iv_mark)
        markTv = view.findViewById(R.id.tv_mark)
    }

    override fun onBindView(bean: SearchCommonBean, position: Int) {
        // getOrNull keeps a null or empty list from throwing; the text and image URL then receive
        // null.
        markTv?.text = bean.elementList?.getOrNull(0)?.keyword
        logoIv?.setImageURL(bean.elementList?.getOrNull(0)?.logo?.getOrNull(0))
        itemView.setOnClickListener {
            // With an empty list the listener is called with a null element.
            searchListener.clickSearchKeyWord(bean.elementList?.getOrNull(0), 2)
        }
        // The payload holds the bean description and only the first element's logParams. It is
        // stored under "searchDiscoverylog" and overwritten on every bind.
        val obj = JSONObject()
        obj.put("description", bean.description)
        obj.put("attributeList", bean.elementList?.getOrNull(0)?.logParams)
        bean.logMap.put("searchDiscoverylog", obj)

        // The once-only flag lives on the bean and survives rebinding.
        if (!bean.hasShowLog) {
            searchListener.showDiscoverLog(bean.logMap, "searchdiscoveryshow")
            bean.hasShowLog = true
        }
    }

    override fun onViewRecycled() {

    }
}
