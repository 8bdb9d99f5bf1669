/*
 * Reads a "ServiceTemplate_card1" service card from JSON into string fields and a labels array;
 * encoding writes nothing and the plain-text form is empty.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage

import org.json.JSONArray
import org.json.JSONObject

open class IMServiceCommonCardMsg : IMMessage("ServiceTemplate_card1") {
    /**
     * All lateinit fields are assigned only when decode gets non-null JSON; reading one before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var cardTitle: String
    lateinit var cardSubtitle: String
    lateinit var cardPrice: String
    lateinit var cardPlace: String
    lateinit var cardActionText: String
    lateinit var cardActionUrl: String
    lateinit var cardActionType: String
    lateinit var cardLabelsJ: JSONArray
    lateinit var cardExtend: String
    lateinit var cardCode: String

    override fun getPlainText(): String {
        return ""
    }

    override fun encodeForSending(json: JSONObject?) {

    }

    override fun encode(json: JSONObject?) {

    }

    override fun decode(json: JSONObject?) {
        if (json != null) {
            // optString yields an empty string for a missing key, so absent fields become ""
            // rather than null.
            cardTitle = json.optString("title")
            cardSubtitle = json.optString("subTitle")
            cardPrice = json.optString("amount")
            cardPlace = json.optString("amountType")
            cardActionText = json.optString("actionText")
            cardActionUrl = json.optString("actionUrl")
            cardActionType = json.optString("actionType")
            // A missing or non-array "content" becomes an empty array, so labels are never null
            // after decode.
            cardLabelsJ = json.optJSONArray("content") ?: JSONArray()
            cardExtend = json.optString("card_extend")
            cardCode = json.optString("code")
        }
    }
}
