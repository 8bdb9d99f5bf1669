/*
 * Renders a chat-list row for text-card messages. isForViewType claims any TextCardMessage, and
 * getRootLayout supplies the card layout. initView looks up the title, text and card views, and
 * bindCustomView fills them in. The row shows a time view, hides the avatar, and uses the card
 * container as its long-press target.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.view.View
import android.widget.TextView

import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.TextCardMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl

open class TextCardHolder : ChatBaseViewHolder<TextCardMessage>{

    lateinit var tvTitle: TextView
    lateinit var tvContent: TextView
    lateinit var cardLayout: View
    lateinit var msg: TextCardMessage

    /**
     * The new holder always gets direction 0, whatever direction this instance was built with.
     */
    override fun newViewHolder(context: IMChatContext?, imChatController: IIMChatListAdapterCtrl?): ChatBaseViewHolder<*> =
        TextCardHolder(context, 0, imChatController)

    constructor(mDirect: Int) : super(mDirect)

    constructor(chatContext: IMChatContext?, direct: Int, imChatController: IIMChatListAdapterCtrl?) : super(
        chatContext,
        direct,
        imChatController
    )

    override fun getRootLayout(item: Any?): Int {
        return R.layout.im_item_chat_text_card
    }

    override fun initView(rootView: View?) {
        // rootView!! throws if the root view is null. The three view fields are lateinit, so
        // calling bindCustomView or getLongClickTargetView before initView throws.
        tvTitle = rootView!!.findViewById(R.id.tv_card_title)
        tvContent = rootView.findViewById(R.id.tv_card_text)
        cardLayout = rootView.findViewById(R.id.card_layout)
    }

    override fun isForViewType(item: Any?, position: Int): Boolean {
        return item is TextCardMessage
    }

    override fun hasTimeView(): Boolean {
        return true
    }

    override fun isShowHeadImg(msg: TextCardMessage?): Boolean {
        return false
    }

    override fun getLongClickTargetView(): View {
        return cardLayout
    }

    override fun bindCustomView(
        msg: TextCardMessage?,
        position: Int,
        contentOnClickListener: View.OnClickListener?
    ) {
        // When msg is null, the stored msg and the views keep whatever they held from the last
        // bind.
        msg?.let {
            this.msg = it
            tvTitle.text = it.title
            tvContent.text = it.text
        }
    }

}
