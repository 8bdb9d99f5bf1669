/*
 * Adapts service common card messages for the chat list. convertMsg copies ten card fields from
 * the IMServiceCommonCardMsg content of a Message into a ServiceCommonCardMessage, then adds the
 * common parameters through MessageConvert. showMessagePlainText reduces the same content to its
 * title, and parseImMessage supplies an empty IMServiceCommonCardMsg. The view holder list and
 * show type string are handed to the IMMsgWrapper base.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.common.gmacs.parse.message.Message
import com.dortefen.imsg.chat.bean.ServiceCommonCardMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ServiceCommonCardHolder
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.imsg.msgprotocol.IMServiceCommonCardMsg

class IMServiceCommonCardWrapper : IMMsgWrapper<ServiceCommonCardHolder, ServiceCommonCardMessage, IMServiceCommonCardMsg?>() {
    override fun onAddItemViewDelegates(): List<ServiceCommonCardHolder> {
        return arrayListOf(ServiceCommonCardHolder(2))
    }

    override fun convertMsg(message: Message?): ServiceCommonCardMessage {
        val chatBaseMessage = ServiceCommonCardMessage()
        // A null message or content of another type makes this cast throw, so callers must pass a
        // message that carries IMServiceCommonCardMsg content.
        val imServiceCommonCardMsg = message?.msgContent as IMServiceCommonCardMsg
        chatBaseMessage.run {
            cardTitle = imServiceCommonCardMsg.cardTitle
            cardSubtitle = imServiceCommonCardMsg.cardSubtitle
            cardActionText = imServiceCommonCardMsg.cardActionText
            cardActionType = imServiceCommonCardMsg.cardActionType
            cardActionUrl = imServiceCommonCardMsg.cardActionUrl
            cardLabelsJ = imServiceCommonCardMsg.cardLabelsJ
            cardPrice = imServiceCommonCardMsg.cardPrice
            cardPlace = imServiceCommonCardMsg.cardPlace
            cardExtend = imServiceCommonCardMsg.cardExtend
            cardCode = imServiceCommonCardMsg.cardCode
        }
        // Common parameters are applied after the card fields, on the same object that is
        // returned.
        MessageConvert.convertCommonParams(message, chatBaseMessage)
        return chatBaseMessage
    }

    override fun parseImMessage(): IMServiceCommonCardMsg {
        return IMServiceCommonCardMsg()
    }

    override fun showMessagePlainText(message: Message?, onShowTalk: Boolean): String {
        val dialogMsg = message?.msgContent as IMServiceCommonCardMsg
        // The plain-text preview is the card title alone; no other card field appears in it.
        return dialogMsg.cardTitle
    }

    override fun getShowType(): String {
        return "ServiceTemplate_card1"
    }
}
