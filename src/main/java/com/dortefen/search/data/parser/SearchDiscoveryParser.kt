/*
 * Turns a JSON search-discovery response into a SearchHotBean. Empty content, or a "code" other
 * than SearchHotBean.CODE_OK, returns a fresh bean with searchHotList left unassigned. Otherwise
 * the list of hot words is built from discovery_result.oneElementList, and the nearby-town section
 * and one home-card section are parsed separately. Each section is optional, so a missing node
 * just leaves that field of the bean untouched.
 */
package com.dortefen.search.data.parser

import android.text.TextUtils
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.model.SearchHotBean
import com.dortefen.model.SearchWordBean
import com.dortefen.search.card.HomeSearchCardBean
import com.dortefen.search.nearby.NearbySectionBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchDiscoveryParser : AbstractParser<SearchHotBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String): SearchHotBean? {
        // Made first so that every early return still gives the caller a non-null bean.
        val hotBean = SearchHotBean()
        if (TextUtils.isEmpty(content)) {
            return hotBean
        }

        // Malformed JSON throws JSONException from here, which parse declares to its caller.
        val srcJson = JSONObject(content)
        val code = srcJson.optInt("code")

        // A missing "code" reads as 0 through optInt, so it counts as a failure unless CODE_OK is
        // 0.
        if (code != SearchHotBean.CODE_OK) {
            return hotBean
        }
        // The list is assigned only past the code check, so the loop below and the caller's later
        // reads work on a real list.
        hotBean.searchHotList = ArrayList()

        val discoNodeName = "discovery_result"
        if (srcJson.has(discoNodeName)) {
            val discoResult = srcJson.optJSONObject(discoNodeName)
            hotBean.title = discoResult.optString("title")
            hotBean.description = discoResult.optString("description")

            if (discoResult.has("oneElementList")) {
                val listArray = discoResult.optJSONArray("oneElementList")
                for (index in 0 until listArray.length()) {
                    val item = listArray.optJSONObject(index)
                    val word = item.optString("keyword")

                    val bean = SearchWordBean(word)
                    bean.action = item.optString("action")
                    // logParams is copied key by key into a HashMap, and an absent object yields
                    // an empty map.
                    bean.logparams = toMap(item.optJSONObject("logParams"))
                    val logo = item.optJSONArray("logo")
                    // Only the first logo URL is kept, and an empty or missing array leaves
                    // bean.logo unset.
                    if (logo != null && logo.length() > 0) {
                        bean.logo = logo.optString(0)
                    }
                    bean.listName = item.optString("listName")
                    bean.dispCateId = item.optInt("dispCateId")

                    // Color is taken only when a style object is present, so items without style
                    // keep the bean's default color.
                    if (item.has("style")) {
                        val style = item.optJSONObject("style")
                        bean.color = style.optString("color")
                    }
                    hotBean.searchHotList.add(bean)
                }
            }
        }

        // 解析附近城镇数据
        val townJSON = srcJson.optJSONObject("nearby_town")
        if (townJSON != null) {
            hotBean.towns = NearbySectionBean.parse(townJSON)
        }

        // 解析到家卡片数据
        val cardJSONArray: JSONArray? = srcJson.optJSONArray("daojia_card")
        if (null != cardJSONArray) {
            for (index in 0 until cardJSONArray.length()) {
                val jsonObject = cardJSONArray.optJSONObject(index)
                val cardType = jsonObject.optString("type")
                // Only the first entry whose type is "card" is used, and the break skips any later
                // ones.
                if ("card" == cardType) {
                    val card = jsonObject.optJSONObject("templateData")
                    hotBean.cards = HomeSearchCardBean.parse(card)
                    // The type is set after parse, so it overrides whatever
                    // HomeSearchCardBean.parse put there.
                    hotBean.cards.type = cardType
                    break
                }
            }
        }
        return hotBean
    }

    /**
     * Values come from opt, so a JSON null is kept as JSONObject.NULL and nested objects or arrays
     * stay as org.json types.
     */
    private fun toMap(logParams: JSONObject?): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        if (logParams == null) {
            return map
        }

        val iterator = logParams.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = logParams.opt(key)
            map[key] = value
        }
        return map
    }
}
