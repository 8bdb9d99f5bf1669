/*
 * Adapts text card messages for the chat list. convertMsg fills a TextCardMessage with the common
 * parameters first, then with the text and title of the WubaTextCardMsg content.
 * showMessagePlainText delegates to that content's getPlainText.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.common.gmacs.parse.message.Message
import com.dortefen.imsg.chat.bean.TextCardMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TextCardHolder
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.imsg.msgprotocol.WubaTextCardMsg

class TextCardWrapper : IMMsgWrapper<TextCardHolder, TextCardMessage, WubaTextCardMsg>(){


    override fun onAddItemViewDelegates(): List<TextCardHolder> {
        return listOf(TextCardHolder(2))
    }

    override fun convertMsg(message: Message?): TextCardMessage {

        val chatBaseMessage = TextCardMessage()
        MessageConvert.convertCommonParams(message, chatBaseMessage)
        // The cast throws if the message is null or its content is not a WubaTextCardMsg.
        var wubaTextCardMsg = message?.msgContent as WubaTextCardMsg
        // These !! assertions throw a NullPointerException when the content lacks a text or a
        // title, so both must be set.
        chatBaseMessage.text = wubaTextCardMsg.text!!
        chatBaseMessage.title = wubaTextCardMsg.title!!
        return chatBaseMessage

    }

    override fun parseImMessage(): WubaTextCardMsg {
       return WubaTextCardMsg()
    }

    override fun showMessagePlainText(message: Message?, onShowTalk: Boolean): String {
        var wubaTextCardMsg = message?.msgContent as WubaTextCardMsg
        return  wubaTextCardMsg.getPlainText()
    }

    override fun getShowType(): String {
        return "text_card";
    }
}
