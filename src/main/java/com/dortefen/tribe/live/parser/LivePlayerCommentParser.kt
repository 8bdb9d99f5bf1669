package com.dortefen.tribe.live.parser

import com.dortefen.tribe.base.entity.AbstractParser
import com.dortefen.tribe.live.model.LivePlayerCommentBean

import org.json.JSONException
import org.json.JSONObject

class LivePlayerCommentParser : AbstractParser<LivePlayerCommentBean>() {
    @Throws(JSONException::class)
    override fun parse(content: String?): LivePlayerCommentBean? {
        if (content == null || content.isEmpty()) {
            return null
        }
        val result = LivePlayerCommentBean()
        val whole = JSONObject(content)
        // Missing numbers default to 0 and missing strings to empty.
        result.setInterval(whole.optInt("interval"))
        result.setInterValToast(whole.optString("intervalToast"))
        result.setNotice(whole.optString("notice"))
        // Each guide block is re-read from its string form. A block that is not a JSON object
        // throws JSONException.
        if (whole.has("subscribeGuide")) {
            val subscribeGuideObj = JSONObject(whole.optString("subscribeGuide"))
            result.setSubScribeGuide(subscribeGuideObj)
            // getJSONArray throws when the block lacks a list array, which fails the whole parse.
            result.setSubScribeGuideList(subscribeGuideObj.getJSONArray("list"))
            result.setSubScribeGuideShowTimes(subscribeGuideObj.optInt("showTimes"))
            result.setSubScribeGuideLocation(subscribeGuideObj.optString("location"))
        }
        if (whole.has("commentGuide")) {
            val commentGuideObj = JSONObject(whole.optString("commentGuide"))
            result.setCommentGuide(commentGuideObj)
            result.setCommentGuideList(commentGuideObj.getJSONArray("list"))
            result.setCommentGuideInterval(commentGuideObj.optInt("interval"))
            result.setCommentGuideMaxTimes(commentGuideObj.optInt("maxTimes"))
        }
        if (whole.has("welcome")) {
            val welcomeObj = JSONObject(whole.optString("welcome"))
            // Welcome has no list, only text, an interval and a maximum count.
            result.setWelcome(welcomeObj.optString("content"))
            result.setWelcomeInterval(welcomeObj.optInt("interval"))
            result.setWelcomeMaxTimes(welcomeObj.optInt("maxTimes"))
        }
        return result
    }
}
