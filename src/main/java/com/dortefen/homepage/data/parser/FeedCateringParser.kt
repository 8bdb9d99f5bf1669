/*
 * Turns one catering feed JSON object into a FeedCateringBean, or throws HomePageParserException.
 * parse requires a title, a non-empty picUrl array, an action and an uninterest object. It then
 * copies the shop, price and recommendation fields, hands uninterest to UninterestBeanParser and
 * builds the tag lists with two private helpers. Last, it stores a click log JSON and the
 * abrecomparam value in logParamsMap.
 */
package com.dortefen.homepage.data.parser

import com.dortefen.homepage.data.bean.FeedCateringBean
import com.dortefen.homepage.data.exception.HomePageParserException
import com.dortefen.homepage.utils.HolderUtils

import org.json.JSONArray
import org.json.JSONObject

class FeedCateringParser(private val tabKey: String?) :
    HomePageFeedItemParser<FeedCateringBean>() {
    override fun parse(json: JSONObject?): FeedCateringBean? {
        val title = json?.optString("title")
        val picUrlArray = json?.optJSONArray("picUrl")
        val action = json?.optString("action")
        val uninterestJson = json?.optJSONObject("uninterest")
        // An empty picUrl array fails this check just like a missing one, because the first
        // element is read below.
        if (json != null && !title.isNullOrBlank() && picUrlArray != null
            && picUrlArray.length() > 0 && !action.isNullOrBlank() && uninterestJson != null
        ) {
            val cateringBean = FeedCateringBean(null)
            cateringBean.type = json.optString("type")
            cateringBean.title = title
            // Only the first picture is kept; later entries are ignored.
            cateringBean.picUrl = picUrlArray.getString(0)
            cateringBean.infoID = json.optString("infoID")
            cateringBean.businessType = json.optString("businessType")
            cateringBean.jumpAction = action
            cateringBean.uninterest = UninterestBeanParser().parse(uninterestJson)
            cateringBean.recReason = json.optString("recReason")
            // The icon comes from recReasonIcon here, not from recIcon as in the business parser.
            cateringBean.recIcon = json.optString("recReasonIcon")
            cateringBean.name = json.optString("name")
            cateringBean.distance = json.optString("distance")
            // optDouble returns NaN for a missing or non-numeric price, so consumers see NaN
            // rather than 0.
            cateringBean.currentPrice = json.optDouble("currentPrice")
            cateringBean.originalPrice = json.optDouble("originalPrice")
            val imageTags = json.optJSONArray("imageTags")
            cateringBean.imageTags = imageTags?.let { parserSource(it) }
            val textTags = json.optJSONArray("textTags")
            cateringBean.textTags = textTags?.let { parserTextTags(it) }
            //设置展示曝光所需要的参数
            val clickLog = JSONObject()
            clickLog.put("tabname", tabKey)
            clickLog.put("neirong_flag", json.optString("neirong_flag"))
            //内容型的图片测试参数
            if (tabKey == "tuijian") {
                clickLog.put("picrivertest", if (HolderUtils.staggered) "picriver" else "listpage")
            }
            // As in the business parser, logParamsMap must already exist; !! throws if it is null.
            cateringBean.logParamsMap!!["json"] = clickLog
            val abRecomParam = json.optString("abrecomparam")
            cateringBean.logParamsMap!!["recommend_id"] = abRecomParam
            return cateringBean
        }
        throw HomePageParserException("标题/图片/负反馈/跳转协议非法")
    }

    /**
     * Uses the same filtering as the business parser: non-object entries and blank content are
     * dropped, so an array of only blank tags gives an empty list.
     */
    private fun parserTextTags(jsonArray: JSONArray): ArrayList<FeedCateringBean.TextTag> {
        val tagsList = ArrayList<FeedCateringBean.TextTag>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            val jsonObject = jsonArray.optJSONObject(i) ?: continue
            val content = jsonObject.optString("content")
            if (!content.isNullOrBlank()) {
                val color = jsonObject.optString("color")
                tagsList.add(FeedCateringBean.TextTag(content, color))
            }
        }
        return tagsList
    }

    private fun parserSource(jsonArray: JSONArray): ArrayList<String> {
        val tagsList = ArrayList<String>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            tagsList.add(jsonArray.optString(i))
        }
        return tagsList
    }
}
