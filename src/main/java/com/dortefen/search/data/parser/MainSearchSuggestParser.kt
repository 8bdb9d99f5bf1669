/*
 * Turns a suggestion response string into a SearchTipBean. parse() reads "result", copies its
 * description into a log map, then walks "oneElementList". It sends each entry to one of four
 * private builders, chosen by the entry's integer "type". Each builder reads its own set of fields
 * into a nested bean type. The builders share toMap() and toList() to copy log and tracking data
 * out of the JSON.
 */
package com.dortefen.search.data.parser

import android.text.TextUtils
import com.dortefen.activity.searcher.SearchTipBean
import com.dortefen.commons.network.parser.AbstractParser
import org.json.JSONArray
import org.json.JSONObject

class MainSearchSuggestParser: AbstractParser<SearchTipBean>() {


    /**
     * Empty content returns a fresh bean with none of its lists assigned here. Malformed content
     * makes the JSONObject constructor throw JSONException, and this method does not catch it.
     */
    override fun parse(content: String): SearchTipBean {
        val searchSuggestBean = SearchTipBean()
        if(!TextUtils.isEmpty(content)){
            searchSuggestBean.catelist = ArrayList()
            searchSuggestBean.pinpai = ArrayList()
            searchSuggestBean.normal = ArrayList()
            searchSuggestBean.struct = ArrayList()
            searchSuggestBean.mTipList = ArrayList()

            var json = JSONObject(content)
            if(json.has("result")) {
                val mjsonObject = json.optJSONObject("result")

                val logMap = HashMap<String,Any?>()
                // optString gives an empty string, not null, when "description" is missing, so the
                // log map always holds a string.
                var description: String? = mjsonObject.optString("description")
                logMap["description"] = description
                searchSuggestBean.logMap = logMap

                if(mjsonObject.has("oneElementList")){
                    val dataJA = mjsonObject.getJSONArray("oneElementList")
                    var length = dataJA.length()
                    // Each entry is parsed twice into two separate objects. One goes into
                    // mTipList, which keeps the server order across all types. The other goes into
                    // the list for its type. For example, types [3, 1, 3] give mTipList = Normal,
                    // Cate, Normal, with normal holding 2 and catelist holding 1.
                    for (i in 0 until  length) {
                        val mjsonOned = dataJA.optJSONObject(i)
                        // optInt returns 0 when "type" is missing or not numeric, so such entries,
                        // and any type other than 1 to 4, are dropped.
                        if(mjsonOned.optInt("type") == 1){
                            searchSuggestBean.mTipList.add(parseCateData(mjsonOned))
                            searchSuggestBean.catelist.add(parseCateData(mjsonOned))
                        }
                        if(mjsonOned.optInt("type") == 2){
                            searchSuggestBean.mTipList.add(parsePinpaiData(mjsonOned))
                            searchSuggestBean.pinpai.add(parsePinpaiData(mjsonOned))
                        }
                        if(mjsonOned.optInt("type") == 3){
                            searchSuggestBean.mTipList.add(parseNomalData(mjsonOned))
                            searchSuggestBean.normal.add(parseNomalData(mjsonOned))
                        }
                        if(mjsonOned.optInt("type") == 4){
                            searchSuggestBean.mTipList.add(parseStructData(mjsonOned))
                            searchSuggestBean.struct.add(parseStructData(mjsonOned))
                        }
                    }
                }
            }
        }
        return searchSuggestBean
    }

    /**
     * 类目类数据
     */
    private fun parseCateData(jsonObject: JSONObject): SearchTipBean.CateItemBean {

        // The top-level "keyword" becomes key. Description, icon and category ids come only from
        // "paramsMap".
        val tipBean = SearchTipBean.CateItemBean()
        tipBean.key = jsonObject.optString("keyword")
        if (jsonObject.has("paramsMap")) {
            val object1 = jsonObject.optJSONObject("paramsMap")
            tipBean.des = object1.optString("des")
            tipBean.desk = object1.optString("desk")
            val mjsonArray = object1.optJSONArray("cateinfo")
            tipBean.logo = object1.optString("icon")
            if (mjsonArray != null) {
                // The id array has the same length as "cateinfo". Entries that are not numbers
                // become 0 through optInt's default. Without "cateinfo", cateids keeps whatever
                // the bean starts with.
                tipBean.cateids = IntArray(mjsonArray.length())
                for (i in 0 until mjsonArray.length()) {
                    tipBean.cateids[i] = mjsonArray.optInt(i)
                }
            }
        }
        // A missing or non-object "logParams" gives an empty map, not null.
        tipBean.logparams = toMap(jsonObject.optJSONObject("logParams"))
        return tipBean
    }

    /**
     * 品牌类数据
     */
    private fun parsePinpaiData(jsonObject: JSONObject): SearchTipBean.PinpaiBean {
        // Every display field here comes from "paramsMap": name uses its "keyword", not the
        // top-level one. Only the first "app_abstract" entry is kept as the description.
        val tipBean = SearchTipBean.PinpaiBean()
        if (jsonObject.has("paramsMap")) {
            val pinpaiArray = jsonObject.optJSONObject("paramsMap").optJSONArray("app_abstract")
            if (pinpaiArray != null && pinpaiArray.length() > 0) {
                tipBean.description = pinpaiArray.optString(0)
            }
            tipBean.name = jsonObject.optJSONObject("paramsMap").optString("keyword")
            tipBean.action = jsonObject.optJSONObject("paramsMap").optString("app_url")
            tipBean.logo = jsonObject.optJSONObject("paramsMap").optString("app_logo_url")
        }
        tipBean.logparams = toMap(jsonObject.optJSONObject("logParams"))
        // A missing "track" gives an empty list.
        tipBean.track = toList(jsonObject.optJSONArray("track"))
        return tipBean
    }

    /**
     * 一般
     */
    private fun parseNomalData(jsonObject: JSONObject): SearchTipBean.NormalBean {
        // Only the first entry of "highlight" and "logo" is kept. An absent or empty array leaves
        // that field at its default.
        val tipBean = SearchTipBean.NormalBean()
        tipBean.title = jsonObject.optString("keyword")
        tipBean.clickTag = jsonObject.optString("clickTag")
        val mjsonurl = jsonObject.optJSONArray("highlight")
        if (mjsonurl != null && mjsonurl.length() > 0) {
            tipBean.highlight = mjsonurl.optString(0)
        }
        val mjsonarraylogo = jsonObject.optJSONArray("logo")
        if (mjsonarraylogo != null && mjsonarraylogo.length() > 0) {
            tipBean.logo = mjsonarraylogo.optString(0)
        }
        tipBean.logparams = toMap(jsonObject.optJSONObject("logParams"))
        return tipBean
    }

    /**
     * 结构数据
     */
    private fun parseStructData(jsonObject: JSONObject): SearchTipBean.StructItemBean {
        val tipBean = SearchTipBean.StructItemBean()
        tipBean.keyword = jsonObject.optString("keyword")
        val mjsonurl = jsonObject.optJSONArray("highlight")
        if (mjsonurl != null && mjsonurl.length() > 0) {
            tipBean.highlight = mjsonurl.optString(0)
        }

        tipBean.action = jsonObject.optString("action")
        tipBean.keyword = jsonObject.optString("keyword")
        val mjsonArray = jsonObject.optJSONArray("logo")
        if (mjsonArray != null && mjsonArray.length() > 0) {
            tipBean.logo = mjsonArray.optString(0)
        }
        val rightTagJA = jsonObject.optJSONArray("rightTag")
        // rightTag is null only when the JSON array is absent. An empty JSON array gives a
        // zero-length array, which callers can tell apart from null.
        tipBean.rightTag =
            if (rightTagJA != null) arrayOfNulls<String>(rightTagJA.length()) else null
        if (rightTagJA != null) {
            var i = 0
            val len = rightTagJA.length()
            // Each slot is filled with optString, so a null JSON entry is stored as text rather
            // than left as a null slot.
            while (i < len) {
                val tag = rightTagJA.optString(i)
                tipBean.rightTag[i] = tag
                i++
            }
        }
        val cornerMarkJA = jsonObject.optJSONArray("cornerMark")
        // Built the same way as rightTag: null when absent, otherwise sized to the JSON array and
        // filled in order.
        tipBean.cornerMark = if (cornerMarkJA != null) arrayOfNulls<String>(
            cornerMarkJA.length()
        ) else null

        if (cornerMarkJA != null) {
            var i = 0
            val len = cornerMarkJA.length()
            while (i < len) {
                val tag = cornerMarkJA.optString(i)
                tipBean.cornerMark[i] = tag
                i++
            }
        }

        val subTitleJA = jsonObject.optJSONArray("subTitles")
        tipBean.subTitles = if (subTitleJA != null) arrayOfNulls<SearchTipBean.StructItemBean.SubTitle>(subTitleJA.length()) else null
        if (subTitleJA != null) {
            var i = 0
            val len = subTitleJA.length()
            while (i < len) {
                val subTitle = SearchTipBean.StructItemBean.SubTitle()
                subTitle.keyword = subTitleJA.optJSONObject(i).optString("keyword")
                // " | " is appended to every subtitle keyword except the last. For example,
                // keywords A, B, C become "A | ", "B | ", "C", so joining them reads as one
                // separated line.
                if (i < subTitleJA.length() - 1) {
                    subTitle.keyword = subTitle.keyword + " | "
                }
                subTitle.highlight = subTitleJA.optJSONObject(i).optString("highlight")
                tipBean.subTitles[i] = subTitle
                i++
            }
        }
        tipBean.logparams = toMap(jsonObject.optJSONObject("logParams"))
        return tipBean
    }

    /**
     * Copies only the top-level keys. Nested objects and arrays stay as org.json values, and an
     * explicit JSON null is stored as JSONObject.NULL.
     */
    private fun toMap(logParams: JSONObject?): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        if (logParams == null) {
            return map
        }
        val iterator: Iterator<*> = logParams.keys()
        while (iterator.hasNext()) {
            val key = iterator.next() as String
            val value = logParams.opt(key)
            map[key] = value
        }
        return map
    }

    /**
     * Copies array items in order with opt, keeping their org.json types. Null input gives an
     * empty list.
     */
    private fun toList(logParams: JSONArray?): ArrayList<Any> {
        val arrayList = ArrayList<Any>()
        if (logParams == null) {
            return arrayList
        }

        var i = 0
        val len = logParams.length()
        while (i < len) {
            val value = logParams.opt(i)
            arrayList.add(value)
            i++
        }

        return arrayList
    }

}
