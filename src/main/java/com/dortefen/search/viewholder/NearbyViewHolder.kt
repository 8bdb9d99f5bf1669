/*
 * Shows a titled card with up to two shop rows taken from the bean's first two elements. Each row
 * shows a keyword and the first rightTag entry, and a click on a row reports that element with
 * type 2. Binding also writes the description and the shown elements' logParams into the bean's
 * logMap, then sends a show event once per bean.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.mainframe.R
import com.dortefen.search.data.bean.SearchCommonBean

import org.json.JSONArray
import org.json.JSONObject

class NearbyViewHolder : AbsSearchViewHolder<SearchCommonBean> {
    private var titleTv: TextView? = null
    private var shopNameTv1: TextView? = null
    private var shopNameTv2: TextView? = null
    private var distance1Tv1: TextView? = null
    private var distance1Tv2: TextView? = null
    private var shop1: RelativeLayout? = null
    private var shop2: RelativeLayout? = null

    constructor(context: Context, view: View, searchClickListener: SearchContentListener) : super(context, view, searchClickListener)

    override fun onViewCreated(view: View) {
        titleTv = view.findViewById(R.id.tv_search_shop)
        shopNameTv1 = view.findViewById(R.id.tv_shop1_name)
        shopNameTv2 = view.findViewById(R.id.tv_shop2_name)
        distance1Tv1 = view.findViewById(R.id.tv_shop1_distance)
        distance1Tv2 = view.findViewById(R.id.tv_shop2_distance)
        shop1 = view.findViewById(R.id.rl_shop1)
        shop2 = view.findViewById(R.id.rl_shop2)
    }

    /**
     * Shows at most two shops. A null or empty list hides the rows and skips the log payload, but the show event
     * below still fires.
     */
    override fun onBindView(bean: SearchCommonBean, position: Int) {
        titleTv?.text = bean.title
        val list = bean.elementList
        if (list != null && list.isNotEmpty()) {
            shop1?.visibility = View.VISIBLE
            shopNameTv1?.text = list[0].keyword
            // The row's second text is the first entry of the element's rightTag list.
            distance1Tv1?.text = list[0].rightTag?.get(0)
            shop1?.setOnClickListener {
                // The lambda captures this bind's list, so a click reports the element that was
                // bound, not a later one.
                searchListener.clickSearchKeyWord(list[0], 2)
            }
            // The second row is hidden when there is only one element, so a recycled holder that
            // last showed two shops does not keep a stale row.
            if (list.size > 1) {
                shop2?.visibility = View.VISIBLE
                shopNameTv2?.text = list[1].keyword
                distance1Tv2?.text = list[1].rightTag?.get(0)
                shop2?.setOnClickListener {
                    searchListener.clickSearchKeyWord(list[1], 2)
                }
            } else {
                shop2?.visibility = View.GONE
            }

            val obj = JSONObject()
            obj.put("description", bean.description)
            val jsonArray = JSONArray()
            // Only the shown elements are logged: a list of three gives two logParams entries, and
            // a list of one gives one.
            if (list.size > 1) {
                jsonArray.put(bean.elementList?.get(0)?.logParams)
                jsonArray.put(bean.elementList?.get(1)?.logParams)
            } else {
                jsonArray.put(bean.elementList?.get(0)?.logParams)
            }
            obj.put("attributeList", jsonArray)
            bean.logMap.put("searchDiscoverylog", obj)
        } else {
            shop1?.visibility = View.GONE
            shop2?.visibility = View.GONE
        }
        // On an empty list, logMap is sent with whatever it already held, because no
        // "searchDiscoverylog" entry is written on that path.
        if (!bean.hasShowLog) {
            searchListener.showDiscoverLog(bean.logMap, "searchdiscoveryshow")
            bean.hasShowLog = true
        }
    }

    override fun onViewRecycled() {

    }
}
