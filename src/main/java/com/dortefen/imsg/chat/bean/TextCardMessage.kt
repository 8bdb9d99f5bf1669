/*
 * Chat message of show type "text_card" carrying a title and text, both empty by default.
 */
package com.dortefen.imsg.chat.bean

open class TextCardMessage : ChatBaseMessage {

    var title: String = ""
    var text: String = ""

    constructor() : super("text_card")

}
