/*
 * Binds a discovery row that shows one keyword with its logo, and a tap reports that element to
 * the listener with TYPE_DISCOVER. Each bind stores the description and the element's log
 * parameters under searchDiscoverylog in the bean's log map. It then sends the exposure log once
 * per bean.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.car.R
import com.dortefen.car.search.bean.SearchCommonBean
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView

import org.json.JSONObject

class MarkViewHolder(context: Context, view: View, searchClickListener: SearchContentListener) : AbsSearchViewHolder<SearchCommonBean>(context, view, searchClickListener) {
    private var logoIv: WubaDraweeView? = null
    private var markTv: TextView? = null
    override fun onViewCreated(view: View) {
        logoIv = view.findViewById(R.id.iv_mark)
        markTv = view.findViewById(R.id.tv_mark)
    }

    override fun onBindView(bean: SearchCommonBean, position: Int) {
        // Only the first element is shown. An empty list shows nothing, as a null list does.
        markTv?.text = bean.elementList?.getOrNull(0)?.keyword
        // Only the first logo entry of the first element is used.
        logoIv?.setImageURL(bean.elementList?.getOrNull(0)?.logo?.getOrNull(0))
        itemView.setOnClickListener { searchListener.clickSearchKeyWord(bean.elementList?.getOrNull(0), SearchContentListener.TYPE_DISCOVER) }
        val logJson = JSONObject()
        logJson.put("description", bean.description)
        logJson.put("attributeList", bean.elementList?.getOrNull(0)?.logParams)
        (bean.logMap as MutableMap<String, Any>).put("searchDiscoverylog", logJson)
        // The flag on the bean keeps a rebind of the same bean from sending the exposure log a
        // second time.
        if(!bean.hasShowLog){
            searchListener.showDiscoverLog(bean.logMap, "searchdiscoveryshow")
            bean.hasShowLog = true
        }
    }

    override fun onViewRecycled() {

    }
}
