/*
 * Turns the "topData" JSON array into typed top-list items and builds each item's page view. A
 * registry keyed by the item's "type" string pairs a parser with a layout. parse walks the array,
 * keeps only objects whose type is registered, and lets that type's parser read "templateData".
 * getContentView later looks up the same pair to fill a fresh container. Only the "default" type
 * is registered here; map is public, so other pairs can be put into it.
 */
package com.dortefen.search.toplist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dortefen.mainframe.R
import com.dortefen.search.toplist.bean.AbstractTemplateBean
import com.dortefen.search.toplist.bean.TopItemBean
import com.dortefen.search.toplist.layout.AbstractLayout
import com.dortefen.search.toplist.layout.DefaultLayout
import com.dortefen.search.toplist.parser.AbstractParser
import com.dortefen.search.toplist.parser.DefaultParser
import com.dortefen.search.viewholder.SearchContentListener
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

object TopListManager {
    private const val TYPE_DEFAULT = "default"
    class ParserLayout(val parser: AbstractParser, val layout: AbstractLayout)
    val map = HashMap<String, ParserLayout>()

    init {
        //初始化默认的布局处理策略
        map[TYPE_DEFAULT] = ParserLayout(DefaultParser(), DefaultLayout())
    }

    fun parse(json: JSONObject?): List<TopItemBean<AbstractTemplateBean>> {
        val topData = json?.optJSONArray("topData")
        val list = arrayListOf<TopItemBean<AbstractTemplateBean>>()
        parseList(topData, list)
        return list
    }

    private fun parseList(arrays: JSONArray?, lists: ArrayList<TopItemBean<AbstractTemplateBean>>) {
        arrays ?: return
        for (index in 0 until arrays.length()) {
            val objJson = arrays.optJSONObject(index) ?: continue
            val type = objJson.optString("type")
            // Objects with an unregistered or missing type are dropped, so the result can be
            // shorter than the array; a null json or missing "topData" gives an empty list.
            if (map.containsKey(type)) {
                val parserLayout = map[type]
                parserLayout?.let {
                    val templateData = objJson.optJSONObject("templateData")
                    val data = it.parser.parse(templateData)
                    val item = TopItemBean<AbstractTemplateBean>(type, data)
                    lists.add(item)
                }
            }
        }
    }

    fun getContentView(context: Context, tab: Int, item: TopItemBean<AbstractTemplateBean>, searchClickListener: SearchContentListener): View {
        val view = LayoutInflater.from(context).inflate(R.layout.search_top_list_container, null, false)
        val container = view.findViewById<LinearLayout>(R.id.container)
        // For an unregistered type, the container inflated from search_top_list_container is
        // returned with nothing added to it.
        if (map.containsKey(item.type)) {
            val parserLayout = map[item.type]
            parserLayout?.let {
                val layout = parserLayout.layout
                layout?.let {
                    layout.handleLayout(context, container, tab, item, searchClickListener)
                }
            }
        }
        return view
    }
}
