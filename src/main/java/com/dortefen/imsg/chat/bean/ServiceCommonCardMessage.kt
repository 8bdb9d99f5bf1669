/*
 * Universal card with show type "ServiceTemplate_card1", adding subtitle, code and action text and
 * type fields.
 */
package com.dortefen.imsg.chat.bean

open class ServiceCommonCardMessage : AbsUniversalCardMessage("ServiceTemplate_card1") {
    lateinit var cardSubtitle: String
    lateinit var cardCode: String
    lateinit var cardActionText: String
    lateinit var cardActionType: String
}
