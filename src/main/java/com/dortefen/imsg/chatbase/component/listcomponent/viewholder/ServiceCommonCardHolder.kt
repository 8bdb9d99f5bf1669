/*
 * Renders a service card message in the chat list: a title, an optional subtitle, an optional
 * price line, an optional tappable action and a variable list of title/content rows read from
 * JSON. The card layout comes from getRootLayout, initView caches its child views, and
 * bindCustomView fills them for each message. Label rows are built in code, and their shared key
 * column width comes from measuring every title with textPaint. Tapping the card jumps to the
 * action URL, and show and click events are logged only when the talk type is 19.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.ServiceCommonCardMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.lib.transfer.JumpEntity
import com.dortefen.lib.transfer.PageTransferManager
import org.json.JSONObject

open class ServiceCommonCardHolder : ChatBaseViewHolder<ServiceCommonCardMessage> {

    lateinit var mTitleView: TextView
    lateinit var mSubtitleView: TextView
    lateinit var mNumberView: TextView
    lateinit var mNumberDescView: TextView
    lateinit var mContentView: LinearLayout
    lateinit var mActionView: View
    lateinit var mActionTextView: TextView
    lateinit var mActionIconView: View

    /**
     * Measures label titles in pixels. Only the three-argument constructor sets its size to 14sp,
     * which matches the key text views; with the one-argument constructor it keeps Paint's default
     * size.
     */
    var textPaint: Paint = Paint()

    constructor(mDirect: Int) : super(mDirect)

    constructor(chatContext: IMChatContext?, direct: Int, imChatController: IIMChatListAdapterCtrl?) : super(chatContext, direct, imChatController) {
        textPaint.textSize = ScreenUtils.sp2px(context, 14f).toFloat()
    }

    override fun newViewHolder(context: IMChatContext?, imChatController: IIMChatListAdapterCtrl?): ChatBaseViewHolder<ServiceCommonCardMessage> {
        return ServiceCommonCardHolder(context, 2, imChatController)
    }

    override fun getRootLayout(item: Any?): Int {
        return R.layout.im_item_chat_service_common_card
    }

    override fun bindCustomView(msg: ServiceCommonCardMessage?, position: Int, contentOnClickListener: View.OnClickListener?) {
        // A null message binds nothing. Each optional part below sets visibility in both branches,
        // so a repeated bind never keeps visibility left by the previous message.
        msg?.run {
            mTitleView.text = cardTitle
            if (TextUtils.isEmpty(cardSubtitle)) {
                mSubtitleView.visibility = View.GONE
            } else {
                mSubtitleView.visibility = View.VISIBLE
                mSubtitleView.text = cardSubtitle
            }

            if (TextUtils.isEmpty(cardPrice)) {
                mNumberView.visibility = View.GONE
                mNumberDescView.visibility = View.GONE
            } else {
                mNumberView.visibility = View.VISIBLE
                mNumberDescView.visibility = View.VISIBLE
                mNumberView.text = cardPrice
                // The place text is shown only with a non-empty price, and an empty price hides
                // both views.
                mNumberDescView.text = cardPlace

                // If the font asset fails to load, the exception is only logged and the number
                // keeps the default typeface.
                var face: Typeface = Typeface.DEFAULT
                try {
                    face = Typeface.createFromAsset(context.assets, "fonts/Tribe-don58-Medium.ttf")
                } catch (e: Exception) {
                    LOGGER.d(e.message)
                }
                mNumberView.typeface = face
            }

            if (TextUtils.isEmpty(cardActionUrl)) {
                mActionView.visibility = View.GONE
                // The listener is cleared because an earlier bind may have attached one for a
                // message that had an action URL.
                rootView.setOnClickListener(null)
            } else {
                mActionView.visibility = View.VISIBLE
                mActionTextView.text = cardActionText
                // Action type "1" gives a left-aligned 15sp regular label with its icon. Any other
                // value, including null, gives a centered bold 14sp label with no icon.
                val isLeft = TextUtils.equals(cardActionType, "1")
                mActionIconView.visibility = if (isLeft) View.VISIBLE else View.GONE
                mActionTextView.textSize = if (isLeft) 15f else 14f

                // The cast requires the action text's parent in the layout to be a FrameLayout.
                // Assigning the params back below applies the gravity change.
                val params = mActionTextView.layoutParams as FrameLayout.LayoutParams
                if (isLeft) {
                    params.gravity = Gravity.LEFT
                    mActionTextView.typeface = Typeface.DEFAULT
                } else {
                    mActionTextView.typeface = Typeface.DEFAULT_BOLD
                    params.gravity = Gravity.CENTER
                }
                mActionTextView.layoutParams = params

                rootView.setOnClickListener {
                    // URLs with this prefix are parsed directly as the jump URI. Any other URL is
                    // put in the url field of a JSON params string, and the jump goes through a
                    // JumpEntity built from it.
                    if (cardActionUrl.startsWith("wbmain")) {
                        PageTransferManager.jump(context, Uri.parse(cardActionUrl))
                    } else {
                        var jsonObject = JSONObject()
                        jsonObject.put("url", cardActionUrl)
                        PageTransferManager.jump(
                            context,
                            JumpEntity().setTradeline("core").setPagetype("common")
                                .setParams(jsonObject.toString()).toJumpUri()
                        )
                    }

                    // The listener lambda has no receiver of its own, so this is still the message
                    // from run, and the talk type is read from it.
                    if (this.message?.mTalkType == 19) {
                        ActionLogs.recordService("servicenotice", "cardclick", listOf("serviceId", "msglogparams", "code"), listOf(chatContext.iMSession.mPatnerID, getLogParam(), cardCode))
                    }
                }
            }


            // Rows are rebuilt on every bind. Without this clear, rows from earlier binds would
            // pile up.
            mContentView.removeAllViews()

            // The widest label title sets the width of the key column
            var maxLen = 10
            for (x in 0 until cardLabelsJ.length()) {
                val labelJ = cardLabelsJ.getJSONObject(x)
                val key = labelJ.optString("title")
                maxLen = Math.max(maxWidth(key), maxLen)
            }

            // The 10 px floor applies when there are no labels or every title is narrower than
            // that. For example, titles measuring 56 and 84 px give 84, and at density 3 the extra
            // 10dp makes the key column 114 px.
            maxLen += ScreenUtils.dip2px(context, 10f)

            for (x in 0 until cardLabelsJ.length()) {
                val labelJ = cardLabelsJ.getJSONObject(x)
                val itemView = createItemView(labelJ, maxLen)
                mContentView.addView(itemView)
            }

            // The flag is set on the message object itself, so later binds of the same object do
            // not log the show event again.
            if (!this.isShowed && this.message?.mTalkType == 19) {
                this.isShowed = true
                ActionLogs.recordService("servicenotice", "cardshow", listOf("serviceId", "msglogparams", "code"), listOf(chatContext.iMSession.mPatnerID, getLogParam(), cardCode))
            }
        }
    }

    open fun maxWidth(text: String): Int {
        return textPaint.measureText(text).toInt()
    }

    /**
     * Builds one horizontal row with the key in a column itemWidth pixels wide, the value filling
     * the rest of the row and a 15dp gap below it.
     */
    private fun createItemView(jsonObject: JSONObject, itemWidth: Int): View {
        val pairView = LinearLayout(context)
        val layoutParams = ViewGroup.MarginLayoutParams(
            -1,
            -2
        )
        layoutParams.bottomMargin = ScreenUtils.dip2px(context, 15f)
        pairView.layoutParams = layoutParams

        val keyTextView = obtainTextView(true, itemWidth)
        val valueTextView = obtainTextView(false, itemWidth)

        keyTextView.text = jsonObject.optString("title")
        valueTextView.text = jsonObject.optString("content")

        var valueColor = Color.parseColor("#333333")
        // A missing or malformed color string makes parseColor throw. The error is logged and the
        // value keeps #333333.
        try {
            valueColor = Color.parseColor(jsonObject.optString("color"))
        } catch (e: Exception) {
            LOGGER.d("parseColor error --> " + jsonObject.optString("color"))
        }
        valueTextView.setTextColor(valueColor)

        pairView.addView(keyTextView)
        pairView.addView(valueTextView)
        return pairView
    }

    /**
     * Keys get a fixed width and grey text. Values get zero width with weight 1, so they take
     * whatever space is left after the key column.
     */
    private fun obtainTextView(isKey: Boolean, itemWidth: Int): TextView {
        val textView = TextView(context)
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        if (isKey) {
            params.width = itemWidth
            textView.setTextColor(Color.parseColor("#999999"))
        } else {
            params.weight = 1f
            textView.setTextColor(Color.parseColor("#333333"))
        }

        textView.layoutParams = params
        textView.textSize = 14f
        textView.ellipsize = TextUtils.TruncateAt.END
        return textView
    }

    /**
     * This must run before bindCustomView, because the lateinit fields throw if they are read
     * before they are set. A null root fails at the !! operator.
     */
    override fun initView(rootView: View?) {
        mTitleView = rootView!!.findViewById(R.id.card_title)
        mSubtitleView = rootView.findViewById(R.id.card_subtitle)
        mNumberView = rootView.findViewById(R.id.card_number)
        mNumberDescView = rootView.findViewById(R.id.card_number_desc)
        mContentView = rootView.findViewById(R.id.card_content_layout)
        mActionView = rootView.findViewById(R.id.card_action_view)
        mActionTextView = rootView.findViewById(R.id.card_action_text)
        mActionIconView = rootView.findViewById(R.id.card_action_icon)
    }

    /**
     * Matches only ServiceCommonCardMessage items and ignores the position.
     */
    override fun isForViewType(item: Any?, position: Int): Boolean {
        return item is ServiceCommonCardMessage
    }

    override fun hasTimeView(): Boolean {
        return true
    }

    override fun isShowHeadImg(msg: ServiceCommonCardMessage?): Boolean {
        return false
    }
}
