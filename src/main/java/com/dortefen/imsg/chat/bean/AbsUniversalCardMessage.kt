/*
 * Base for card-style chat messages; subclasses pass their show type up, the card fields are
 * assigned after construction, and cardExtend holds a JSON string from which single values are
 * read on demand.
 */
package com.dortefen.imsg.chat.bean

import android.text.TextUtils
import com.dortefen.commons.log.LOGGER
import kotlin.jvm.JvmField
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class AbsUniversalCardMessage : ChatBaseMessage {

    constructor(showType: String) : super(showType)

    //显示在中心
    @JvmField
    var isCenter: Boolean = false

    // all params
    lateinit var cardVersion: String
    lateinit var cardTitle: String
    lateinit var cardContent: String
    lateinit var cardPrice: String
    lateinit var cardActionUrl: String
    lateinit var cardActionPcUrl: String
    lateinit var cardExtend: String
    lateinit var cardSource: String
    lateinit var cardPlace: String
    lateinit var cardLabels: ArrayList<String>
    lateinit var cardLabelsJ: JSONArray
    lateinit var cardPictureUrl: String
    lateinit var cardPictureW: String
    lateinit var cardPictureH: String

    /**
     * Parses cardExtend as a JSON object and returns its "wuba_action" string; returns an empty
     * string when cardExtend is empty, the key is absent, or parsing fails (the error is logged).
     */
    open fun getWubaAction(): String? {
        var wubaAction = ""
        if (!TextUtils.isEmpty(cardExtend)) {
            try {
                wubaAction = JSONObject(cardExtend).optString("wuba_action")
            } catch (e: JSONException) {
                LOGGER.e(e)
            }
        }
        return wubaAction
    }

    /**
     * Same lookup as getWubaAction, for the "msglogparams" key.
     */
    open fun getLogParam(): String? {
        var logParam = ""
        if (!TextUtils.isEmpty(cardExtend)) {
            try {
                logParam = JSONObject(cardExtend).optString("msglogparams")
            } catch (e: JSONException) {
                LOGGER.e(e)
            }
        }
        return logParam
    }
}
