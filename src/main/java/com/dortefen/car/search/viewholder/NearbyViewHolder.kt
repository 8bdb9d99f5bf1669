/*
 * Binds the nearby-shops discovery row, which has a title and up to two shop rows. Each shop row
 * has a name, a distance text and a click that reports that shop with TYPE_DISCOVER. The log map
 * gets the description and the log parameters of the shops that are shown, and the exposure log is
 * sent once per bean.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.car.R
import com.dortefen.car.search.bean.SearchCommonBean

import org.json.JSONArray
import org.json.JSONObject

class NearbyViewHolder(context: Context, view: View, searchClickListener: SearchContentListener) : AbsSearchViewHolder<SearchCommonBean>(context, view, searchClickListener) {
    private var titleTv: TextView? = null
    private var shopNameTv1: TextView? = null
    private var shopNameTv2: TextView? = null
    private var distance1Tv1: TextView? = null
    private var distance1Tv2: TextView? = null
    private var shop1: RelativeLayout? = null
    private var shop2: RelativeLayout? = null

    override fun onViewCreated(view: View) {
        titleTv = view.findViewById(R.id.tv_search_shop)
        shopNameTv1 = view.findViewById(R.id.tv_shop1_name)
        shopNameTv2 = view.findViewById(R.id.tv_shop2_name)
        distance1Tv1 = view.findViewById(R.id.tv_shop1_distance)
        distance1Tv2 = view.findViewById(R.id.tv_shop2_distance)
        shop1 = view.findViewById(R.id.rl_shop1)
        shop2 = view.findViewById(R.id.rl_shop2)
    }

    override fun onBindView(bean: SearchCommonBean, position: Int) {
        // The title is set on every bind, even when there are no shops.
        titleTv?.text = bean.title
        // A null or empty list hides the shop rows and skips the log payload, but the exposure
        // log below still fires.
        bean.elementList?.takeIf { it.isNotEmpty() }?.let { shop ->
            shop1?.visibility = View.VISIBLE
            shopNameTv1?.text = shop[0].keyword
            // The distance shown is the first rightTag entry, and a null rightTag leaves the text
            // null.
            distance1Tv1?.text = shop[0].rightTag?.get(0)
            shop1?.setOnClickListener { searchListener.clickSearchKeyWord(shop[0], SearchContentListener.TYPE_DISCOVER) }
            // With a single shop the second row is hidden, so a recycled holder does not keep a
            // shop left over from an earlier bean.
            if (shop.size > 1) {
                shop2?.visibility = View.VISIBLE
                shopNameTv2?.text = shop[1].keyword
                distance1Tv2?.text = shop[1].rightTag?.get(0)
                shop2?.setOnClickListener { searchListener.clickSearchKeyWord(shop[1], SearchContentListener.TYPE_DISCOVER) }
            } else {
                shop2?.visibility = View.GONE
            }
            val logJson = JSONObject()
            logJson.put("description", bean.description)
            val mArray = JSONArray()
            // attributeList holds one entry per row shown, so any list of two or more elements
            // gives exactly two entries and a single element gives one.
            if (shop.size > 1) {
                mArray.put(bean.elementList?.get(0)?.logParams)
                mArray.put(bean.elementList?.get(1)?.logParams)
            } else {
                mArray.put(bean.elementList?.get(0)?.logParams)
            }
            logJson.put("attributeList", mArray)
            (bean.logMap as MutableMap<String, Any>).put("searchDiscoverylog", logJson)
        }
        if (bean.elementList.isNullOrEmpty()) {
            shop1?.visibility = View.GONE
            shop2?.visibility = View.GONE
        }
        // The flag on the bean stops repeat exposure logs when the row is bound again.
        if(!bean.hasShowLog){
            searchListener.showDiscoverLog(bean.logMap, "searchdiscoveryshow")
            bean.hasShowLog = true
        }
    }

    override fun onViewRecycled() {

    }

}
