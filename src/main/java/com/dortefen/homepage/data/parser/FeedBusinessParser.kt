/*
 * Turns one business feed JSON object into a FeedBusinessBean, or throws HomePageParserException.
 * parse first checks the required title, salary, jumpAction and uninterest object, then copies the
 * optional fields. It hands uninterest to UninterestBeanParser and builds the tags and the desc
 * block with private helpers. In staggered layout it also demands a picture for business_onepic
 * and an actionName for business_nopic. Finally it stores a log JSON, built from the tab key and
 * recomlog, plus the abrecomparam value in the bean's logParamsMap.
 */
package com.dortefen.homepage.data.parser

import android.text.TextUtils

import com.dortefen.homepage.data.bean.FeedBusinessBean
import com.dortefen.homepage.data.exception.HomePageParserException
import com.dortefen.homepage.utils.HolderUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * FeedBusinessBean 解析器
 */
class FeedBusinessParser(private val tabKey: String?) : HomePageFeedItemParser<FeedBusinessBean>() {

    override fun parse(json: JSONObject?): FeedBusinessBean? {
        val title = json?.optString("title")
        val salary = json?.optString("salary")
        val action = json?.optString("jumpAction")
        val uninterestJson = json?.optJSONObject("uninterest")
        // optString gives an empty string for a missing key, so isNullOrBlank rejects both absent
        // and blank values. Any failure falls through to the throw at the end.
        if (json != null && !title.isNullOrBlank() && !salary.isNullOrBlank()
            && !action.isNullOrBlank() && uninterestJson != null
        ) {
            val feedBusinessBean = FeedBusinessBean(null)
            feedBusinessBean.type = json.optString("type")
            feedBusinessBean.picUrl = json.optString("picUrl")
            // This check runs only after type and picUrl are set, and only when
            // HolderUtils.staggered is true; in list layout a blank picture is accepted.
            if (TextUtils.equals(feedBusinessBean.type, "business_onepic") && HolderUtils.staggered) {
                if (feedBusinessBean.picUrl.isNullOrBlank()) {
                    throw HomePageParserException("缺失图片")
                }
            }
            feedBusinessBean.infoID = json.optString("infoID")
            feedBusinessBean.businessType = json.optString("businessType")
            val imageTags = json.optJSONArray("imageTags")
            feedBusinessBean.imageTags = imageTags?.let { parserSource(it) }
            val textTags = json.optJSONArray("textTags")
            feedBusinessBean.textTags = textTags?.let { parserTextTags(it) }
            feedBusinessBean.title = title
            feedBusinessBean.subTitle = json.optString("subTitle")
            feedBusinessBean.recReason = json.optString("recReason")
            feedBusinessBean.recIcon = json.optString("recIcon")
            feedBusinessBean.pageType = json.optString("pagetype")
            feedBusinessBean.liveBroadcastText = json.optString("liveBroadcastText")
            feedBusinessBean.salary = salary
            feedBusinessBean.jumpAction = action
            feedBusinessBean.recomlog = json.optString("recomlog")
            feedBusinessBean.cateid = json.optInt("cateid")
            feedBusinessBean.uninterest = UninterestBeanParser().parse(uninterestJson)
            // actionName is assigned only when the key exists; otherwise the bean keeps its own
            // default.
            if (json.has("actionName")) {
                feedBusinessBean.actionName = json.optString("actionName")
            }
            if (TextUtils.equals(feedBusinessBean.type, "business_nopic") && HolderUtils.staggered) {
                if (feedBusinessBean.actionName.isNullOrBlank()) {
                    throw HomePageParserException("缺失申请")
                }
            }
            if (json.has("desc")) {
                // A desc key holding a non-object value, such as a string, aborts the whole item
                // instead of being ignored.
                val descJson = json.optJSONObject("desc") ?: throw HomePageParserException("desc非法")
                feedBusinessBean.desc = parseDesc(descJson)
            }
            val json_ = JSONObject()
            json_.put("tabname", tabKey)
            json_.put("mainlike_recomlog", feedBusinessBean.recomlog)
            if (feedBusinessBean.cateid != null) {
                json_.put("mainlike_cateid", feedBusinessBean.cateid)
            }
            // For the tuijian tab the log records the layout: picriver when staggered, listpage
            // otherwise.
            if (tabKey == "tuijian") {
                json_.put("picrivertest", if (HolderUtils.staggered) "picriver" else "listpage")
            }
            // Both entries assume logParamsMap is already non-null; !! throws otherwise.
            feedBusinessBean.logParamsMap!!["json"] = json_
            val abRecomParam = json.optString("abrecomparam")
            feedBusinessBean.logParamsMap!!["recommend_id"] = abRecomParam
            return feedBusinessBean
        }
        throw HomePageParserException("标题/价格/负反馈/跳转协议非法")
    }

    /**
     * Non-object entries and tags with blank content are skipped, so
     * [{"content":"A"},"x",{"content":""}] yields one tag.
     */
    private fun parserTextTags(jsonArray: JSONArray): ArrayList<FeedBusinessBean.TextTag> {
        val tagsList = ArrayList<FeedBusinessBean.TextTag>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            val jsonObject = jsonArray.optJSONObject(i) ?: continue
            val content = jsonObject.optString("content")
            if (!content.isNullOrBlank()) {
                val color = jsonObject.optString("color")
                tagsList.add(FeedBusinessBean.TextTag(content, color))
            }
        }
        return tagsList
    }

    /**
     * Every index is added, so the list length always equals the array length.
     */
    private fun parserSource(jsonArray: JSONArray): ArrayList<String> {
        val tagsList = ArrayList<String>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            tagsList.add(jsonArray.optString(i))
        }
        return tagsList
    }

    /**
     * A missing headPic or userDesc stays an empty string.
     */
    private fun parseDesc(jsonObject: JSONObject): FeedBusinessBean.Desc {
        var headPic = ""
        if (jsonObject.has("headPic")) {
            headPic = jsonObject.optString("headPic")
        }
        var userDesc = ""
        if (jsonObject.has("userDesc")) {
            userDesc = jsonObject.optString("userDesc")
        }
        return FeedBusinessBean.Desc(headPic, userDesc)
    }
}
