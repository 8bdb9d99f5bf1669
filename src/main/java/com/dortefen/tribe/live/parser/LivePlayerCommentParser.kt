/*
 * Parses the player comment settings: the comment interval and notice at the top level, plus three
 * optional blocks, subscribeGuide, commentGuide and welcome. Each block is filled in only when its
 * key is present. Block fields left absent keep the bean's defaults.
 */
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
        result.interval = whole.optInt("interval")
        // The JSON key is "intervalToast".
        result.interValToast = whole.optString("intervalToast")
        result.notice = whole.optString("notice")
        // The raw guide object is kept in the bean next to its extracted fields.
        if (whole.has("subscribeGuide")) {
            val subscribeGuideObj = JSONObject(whole.optString("subscribeGuide"))
            result.subScribeGuide = subscribeGuideObj
            // getJSONArray throws if a present guide has no "list" array, which makes the whole
            // parse fail rather than skipping the guide.
            result.subScribeGuideList = subscribeGuideObj.getJSONArray("list")
            result.subScribeGuideShowTimes = subscribeGuideObj.optInt("showTimes")
            result.subScribeGuideLocation = subscribeGuideObj.optString("location")
        }
        if (whole.has("commentGuide")) {
            val commentGuideObj = JSONObject(whole.optString("commentGuide"))
            result.commentGuide = commentGuideObj
            // The same rule applies here: a commentGuide without a "list" array aborts the parse.
            result.commentGuideList = commentGuideObj.getJSONArray("list")
            result.commentGuideInterval = commentGuideObj.optInt("interval")
            result.commentGuideMaxTimes = commentGuideObj.optInt("maxTimes")
        }
        if (whole.has("welcome")) {
            // Only content, interval and maxTimes are read from welcome; the raw object is not
            // stored.
            val welcomeObj = JSONObject(whole.optString("welcome"))
            result.welcome = welcomeObj.optString("content")
            result.welcomeInterval = welcomeObj.optInt("interval")
            result.welcomeMaxTimes = welcomeObj.optInt("maxTimes")
        }
        return result
    }
}
