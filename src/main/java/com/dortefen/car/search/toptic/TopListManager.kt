/*
 * Registry that turns the "topData" JSON array into typed items and builds a view for each item.
 * Each type key maps to a parser and layout pair. parse uses the parser to make TopItemBean
 * objects, and getContentView later uses the same key to find the matching layout. Items are
 * therefore only renderable for types that passed through the map during parsing.
 */
package com.dortefen.car.search.toptic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dortefen.car.R
import com.dortefen.car.search.viewholder.SearchContentListener

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object TopListManager {
    const val TYPE_HC_DETAIL = "searchCar"
    const val TYPE_HC_SHOP = "searchShop"
    const val TYPE_DEFAULT = "default"

    /**
     * Holds one parser and one layout instance per type, shared by every item of that type.
     */
    val map = HashMap<String, ParserLayout>()

    init {
        map[TYPE_DEFAULT] = ParserLayout(DefaultParser(), DefaultLayout())
        map[TYPE_HC_DETAIL] = ParserLayout(HCDetailParser(), HCDetailLayout())
        map[TYPE_HC_SHOP] = ParserLayout(HCShopParser(), HCShopLayout())
    }

    @Throws(JSONException::class)
    fun parse(json: JSONObject?): List<TopItemBean<AbstractTemplateBean>> {
        val topDataArray = json?.optJSONArray("topData")

        val lists = ArrayList<TopItemBean<AbstractTemplateBean>>()
        parseList(topDataArray, lists)

        return lists
    }

    @Throws(JSONException::class)
    private fun parseList(arrays: JSONArray?,
                           lists: ArrayList<TopItemBean<AbstractTemplateBean>>) {
        arrays?.let {
            for (i in 0 until arrays.length()) {
                // Null and non-object entries are skipped without stopping the loop.
                val jsonObject = arrays.optJSONObject(i) ?: continue

                val type = jsonObject.optString("type")

                // Unknown types are dropped. For types ["searchCar","foo","default"] the result
                // has two items.
                if (map.containsKey(type)) {
                    val parser = map[type]
                    // A missing "templateData" reaches the parser as null, so each parser must
                    // accept null.
                    val templateData = parser?.parser?.parse(jsonObject.optJSONObject("templateData"))
                    if (templateData != null) {
                        lists.add(TopItemBean(type, templateData))
                    }
                }
            }
        }
    }

    fun getContentView(context: Context,
                       tab: Int,
                       item: TopItemBean<AbstractTemplateBean>,
                       searchClickListener: SearchContentListener) : View {
        val inflater = LayoutInflater.from(context)
        // The generic container is inflated for every call, but shop and detail items return their
        // own view instead.
        val inflate = inflater.inflate(R.layout.car_search_top_list_container, null, false)
        val container = inflate.findViewById<LinearLayout>(R.id.container)
        when (item.type) {
            // Shop and detail items render into the gkh container layout. That cast requires its
            // R.id.container to be a LinearLayout.
            TYPE_HC_SHOP, TYPE_HC_DETAIL -> {
                val tempInflate = inflater.inflate(R.layout.car_search_top_list_container_gkh, null, false)
                val tempContainer = tempInflate.findViewById<View>(R.id.container)
                map[item.type]?.layout?.handleLayout(context, tempContainer as LinearLayout, tab, item, searchClickListener)
                return tempInflate
            }
            TYPE_DEFAULT -> {
                map[TYPE_DEFAULT]?.layout?.handleLayout(context, container, tab, item, searchClickListener)
            }
        }
        // Default items, and any type the when does not match, return the generic container.
        return inflate
    }

    // Pairs a template parser with the layout that renders its data
    class ParserLayout(val parser: AbstractParser,
                       val layout: AbstractLayout)
}
