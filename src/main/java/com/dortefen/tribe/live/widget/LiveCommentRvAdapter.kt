/*
 * Shows live-room chat items in a RecyclerView from an in-memory list of LiveMessage, and keeps an
 * announcement item at the head of that list. Callers add messages with initData and addData and
 * remove them with deleteComment, hideCommentAlready and clearData; both add methods cap the
 * list's size. onBindViewHolder picks a binder by message type, and every binder fills the same
 * item layout: it shows or hides the avatar, follow and close buttons, sets text, spans and
 * height, and colors the rounded background. The setters for colors, follow visibility, KOL avatar
 * and rollback mode change fields that the binders read, but they make no notify call, so a change
 * shows only when an item is next bound. Taps leave the adapter through the single
 * OnSubscribeGuideListener.
 */
package com.dortefen.tribe.live.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.wbvideo.pushrequest.api.WLMessage
import com.dortefen.tribe.R
import com.dortefen.tribe.facial.view.FacialTextView
import com.dortefen.tribe.live.model.LiveMessage
import com.dortefen.tribe.live.utils.AvatarDisplayUtils
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.utils.ScreenUtils
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView

import java.util.ArrayList

import org.json.JSONException

class LiveCommentRvAdapter(private val mContext: Context) : RecyclerView.Adapter<LiveCommentRvAdapter.LiveCommentViewHolder>(){
    /**
     * Receives taps from bound items. A callback runs only when a listener was set through
     * setSubscribeGuideListener; with none set, the tap is dropped.
     */
    interface OnSubscribeGuideListener {
        fun onSubscribeGuideClick(position:Int)
        fun onCommentGuideClick()
        fun onAvatorClick()
        fun onMessageClick(messageId: String)
        fun onMessageDeleteClick(messageId: String)
    }
    /**
     * ARGB hex strings parsed once into the color fields below. setColorConfig may replace those
     * values later.
     */
    companion object{
        private const val DEFAULT_JOIN_BG_COLOR = "#CBFFE14D"
        private const val DEFAULT_SYSTEM_BG_COLOR = "#4D000000"
        private const val DEFAULT_COMMENT_BG_COLOR = "#4D000000"
    }

    /**
     * The adapter's backing list. After addPublic, index 0 holds the announcement item of type
     * 100001; every other method reads the list through safe calls.
     */
    private var messages: MutableList<LiveMessage>? = ArrayList()
    private var mJoinBgColor = Color.parseColor(DEFAULT_JOIN_BG_COLOR)
    private var mSystemBgColor = Color.parseColor(DEFAULT_SYSTEM_BG_COLOR)
    private var mCommentBgColor = Color.parseColor(DEFAULT_COMMENT_BG_COLOR)
    private var mOnSubscribeGuideListener: OnSubscribeGuideListener? = null
    /**
     * Holds a View visibility constant, GONE by default, which bindSubscribeMessage copies onto
     * the follow button.
     */
    private var mIsCommentFollowShow = View.GONE
    /**
     * Empty means subscribe items show no KOL avatar.
     */
    private var mAvatarKol = ""
    /**
     * When true, text messages show a close button that reports onMessageDeleteClick.
     */
    private var mRollbackComment = false
    //配置评论、进场和系统消息的背景色，颜色解析失败时保留原值
    fun setColorConfig(
        commentBgColor: String?,
        joinBgColor: String?,
        systemBgColor: String?,
    ) {
        // One try covers all three parses, so a color that fails to parse skips the ones after it.
        // For example, a bad comment color leaves the join and system colors unchanged even when
        // those strings are valid.
        try {
            if (!commentBgColor.isNullOrEmpty()) {
                mCommentBgColor = Color.parseColor(commentBgColor)
            }
            if (!joinBgColor.isNullOrEmpty()) {
                mJoinBgColor = Color.parseColor(joinBgColor)
            }
            if (!systemBgColor.isNullOrEmpty()) {
                mSystemBgColor = Color.parseColor(systemBgColor)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Appends, then keeps only the newest 20. For example, 15 stored plus 10 new gives 25, so
     * indices 5 to 24 are kept and the announcement is put in front, giving 21 items. It makes no
     * notify call.
     */
    fun initData(messageList: List<LiveMessage>) {
        messages?.addAll(messageList)
        val msgCount = messages?.size ?: 0
        if (msgCount >= 20) {
            messages = messages?.subList(msgCount - 20, msgCount)
        }
        addPublic()
    }

    /**
     * Ignores null or empty input. The list grows freely until it reaches 1500; it is then cut to
     * a copy of the newest 750 and the announcement is put back in front. Example: 1490 plus 20
     * gives 1510, so indices 760 to 1509 stay. No notify happens here.
     */
    fun addData(messageList: List<LiveMessage>?) {
        if (messageList.isNullOrEmpty()) return
        messages?.addAll(messageList)
        val msgCount = messages?.size ?: 0
        if (msgCount >= 1500) {
            messages = messages?.subList(msgCount - 750, msgCount)?.toMutableList()
            addPublic()
        }
    }

    /**
     * Scans the whole list, removes every item whose messageID equals msgId and notifies after
     * each removal. An item with a null messageID never matches, because msgId is non-null.
     */
    fun deleteComment(msgId: String) {
        val iterator = messages?.iterator()
        while (iterator?.hasNext() == true) {
            val liveMessage = iterator.next()
            val messageID = liveMessage.message?.messageID
            if (msgId == messageID) {
                iterator.remove()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * After clearing, the list usually holds just the announcement, so the count becomes 1. It
     * becomes 0 if building the announcement fails. No notify happens here.
     */
    fun clearData() {
        messages?.clear()
        addPublic()
    }

    /**
     * Inserts the announcement at index 0 only when the list is empty or its head is not type
     * 100001. This lets initData, addData and clearData call it again and again without stacking
     * duplicates.
     */
    private fun addPublic() {
        if (messages != null) {
            var publicMessage: LiveMessage? = null
            try {
                publicMessage = LiveMessage(
                    WLMessage(
                        100001,
                        "",
                        mContext.getString(R.string.comment_announment), null, null
                    )
                )
            } catch (e: JSONException) {
                // When this exception is thrown, publicMessage stays null and nothing is inserted.
                e.printStackTrace()
            }
            if (messages!!.isEmpty()) {
                if (publicMessage != null) {
                    messages!!.add(0, publicMessage)
                }
            } else {
                // Only the head item is checked, so an announcement further down the list is not
                // detected.
                if (messages!![0].message.messageType != 100001) {
                    if (publicMessage != null) {
                        messages!!.add(0, publicMessage)
                    }
                }
            }
        }
    }

    /**
     * Every message type uses this one layout; each binder shows or hides its child views.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LiveCommentViewHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.tribe_live_comment_list_item, viewGroup, false)
        return LiveCommentViewHolder(itemView)
    }

    /**
     * Reads the item by position. A null list binds nothing.
     */
    override fun onBindViewHolder(viewHolder: LiveCommentViewHolder, position: Int) {
        if (messages == null) return
        val liveMessage = messages!![position] ?: return
        // Types 3 and 4 bind the same way. Types not listed here bind nothing but this cleared
        // item click listener on a recycled holder.
        viewHolder.liveCommentItem.setOnClickListener(null)
        if (liveMessage.message.messageType == 3) {
            bindSwitchRoomMessage(viewHolder, liveMessage)
        } else if (liveMessage.message.messageType == 4) {
            bindSwitchRoomMessage(viewHolder, liveMessage)
        } else if (liveMessage.message.messageType == 1) { //SystemMessage
            bindSystemMessage(viewHolder, liveMessage)
        } else if (liveMessage.message.messageType == 2) { //TextMessage
            bindTextMessage(viewHolder,liveMessage)
        } else if (liveMessage.message.messageType == 100001) { // 公告消息
            bindPublicMessage(viewHolder,liveMessage)
        } else if (liveMessage.message.messageType == 100006) {
            bindCommentGuideMessage(viewHolder,liveMessage)
        } else if (liveMessage.message.messageType == 100005) {
            bindSubscribeMessage(viewHolder,liveMessage,position)
        }
    }

    /**
     * Takes effect only when subscribe items are next bound; it makes no notify call.
     */
    fun setFollowVisibility(visibility: Int) {
        mIsCommentFollowShow = visibility
    }

    /**
     * Subscribe guide item: it shows the avatar and, when mAvatarKol is set, the KOL avatar. It
     * also shows the follow button with the configured visibility, uses a fixed 36dp text height
     * and 18dp corners, and uses the system background color.
     */
    private fun bindSubscribeMessage(holder: LiveCommentViewHolder, message: LiveMessage, position: Int) {
        holder.liveCommentClose.visibility = View.GONE
        holder.liveCommentAvatar.visibility = View.VISIBLE
        holder.liveCommentAvatar.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mOnSubscribeGuideListener?.onAvatorClick()
            }

        })
        AvatarDisplayUtils.displayAvatar(
            holder.liveCommentAvatar,
            message.extJson.avatarUrl
        )
        if (mAvatarKol.isNotEmpty()) {
            holder.liveCommentAvatarKol.visibility = View.VISIBLE
            AvatarDisplayUtils.displayAvatar(holder.liveCommentAvatarKol, mAvatarKol)
        }
        holder.liveCommentItem.text = message.message.messageContent
        holder.liveCommentItem.setTextColor(Color.parseColor("#BCFEFF"))
        holder.liveCommentItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.liveCommentItem.layoutParams.height = ScreenUtils.dip2px(mContext, 36f)
        holder.liveCommentFollow.visibility = mIsCommentFollowShow
        holder.liveCommentFollow.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                LOGGER.d("bindSubscribeMessage-Follow-onClick")
                // Passes the position captured at bind time; it is not read again when the button
                // is clicked.
                mOnSubscribeGuideListener?.onSubscribeGuideClick(position)
            }

        })
        // The layout's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        val followBgDrawable = holder.liveCommentView.background as GradientDrawable
        val followBgRadius = ScreenUtils.dip2px(mContext, 18f)
        followBgDrawable.setCornerRadii(
            getCornerRadii(
                followBgRadius,
                followBgRadius,
                followBgRadius,
                followBgRadius
            )
        )
        followBgDrawable.setColor(mSystemBgColor)
    }

    /**
     * Announcement item: text only, with a fixed color and a height that wraps the content.
     */
    private fun bindPublicMessage(holder: LiveCommentViewHolder, message: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.GONE
        holder.liveCommentFollow.visibility = View.GONE
        holder.liveCommentAvatarKol.visibility = View.GONE
        holder.liveCommentClose.visibility = View.GONE
        holder.liveCommentItem.text = message.message.messageContent
        holder.liveCommentItem.setTextColor(Color.parseColor("#FFDDA5"))
        holder.liveCommentItem.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.liveCommentItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        (holder.liveCommentView.background as GradientDrawable).setColor(mSystemBgColor)
    }

    /**
     * Comment guide item: a right-arrow drawable and a 36dp height; a tap on the text reports
     * onCommentGuideClick.
     */
    private fun bindCommentGuideMessage(holder: LiveCommentViewHolder, message: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.GONE
        holder.liveCommentFollow.visibility = View.GONE
        holder.liveCommentAvatarKol.visibility = View.GONE
        holder.liveCommentClose.visibility = View.GONE
        holder.liveCommentItem.text = message.message.messageContent
        holder.liveCommentItem.setTextColor(Color.parseColor("#BCFEFF"))
        val rightDrawable = mContext.resources.getDrawable(R.drawable.tribe_video_live_arrow_right_small)
        holder.liveCommentItem.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            rightDrawable,
            null
        )
        holder.liveCommentItem.layoutParams.height = ScreenUtils.dip2px(mContext, 36f)
        holder.liveCommentItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                LOGGER.d("bindCommentGuideMessage-onClick")
                mOnSubscribeGuideListener?.onCommentGuideClick()
            }

        })
        val commentBgDrawable = holder.liveCommentView.background as GradientDrawable
        val commentBgRadius = ScreenUtils.dip2px(mContext, 18f)
        commentBgDrawable.setCornerRadii(
            getCornerRadii(
                commentBgRadius,
                commentBgRadius,
                commentBgRadius,
                commentBgRadius
            )
        )
        commentBgDrawable.setColor(mSystemBgColor)
    }

    /**
     * Builds the array in the order that GradientDrawable.setCornerRadii expects: x and y radius
     * pairs for top-left, top-right, bottom-right, then bottom-left, so leftBottom is written
     * last. With 18dp on every corner, all eight values are equal.
     */
    private fun getCornerRadii(
        leftTop: Int,
        rightTop: Int,
        leftBottom: Int,
        rightBottom: Int
    ): FloatArray {
        return floatArrayOf(
            leftTop.toFloat(),
            leftTop.toFloat(),
            rightTop.toFloat(),
            rightTop.toFloat(),
            rightBottom.toFloat(),
            rightBottom.toFloat(),
            leftBottom.toFloat(),
            leftBottom.toFloat()
        )
    }

    /**
     * Builds the same name-and-content text as bindTextMessage, but uses other span colors, sets
     * no click listener and shows no close button.
     */
    private fun bindSwitchRoomMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.GONE
        holder.liveCommentFollow.visibility = View.GONE
        holder.liveCommentAvatarKol.visibility = View.GONE
        holder.liveCommentClose.visibility = View.GONE
        //设置昵称和消息string
        val builder = SpannableStringBuilder()
        val userName = if (!TextUtils.isEmpty(msg.extJson.userName)) {
            msg.extJson.userName
        } else {
            mContext.getString(R.string.video_live_user_name_default)
        }
        // If the user name is empty, the default name from resources is used.
        builder.append(userName).append(": ")
        // Example: for the name "Ann", the prefix "Ann: " has length 5. The first span then covers
        // 0 to 5 and the second covers 5 to the end.
        val length = builder.length
        var span = ForegroundColorSpan(Color.parseColor("#CCFFFFFF"))
        builder.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // When the content is empty, the second span has zero length, starting and ending at 5.
        if (!TextUtils.isEmpty(msg.message.messageContent)) {
            builder.append(msg.message.messageContent)
        }
        span = ForegroundColorSpan(Color.parseColor("#FFDDA5"))
        builder.setSpan(span, length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.liveCommentItem.text = builder
        holder.liveCommentItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.liveCommentItem.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The base text color shows only outside the spans, and here the two spans cover all the
        // text.
        holder.liveCommentItem.setTextColor(Color.parseColor("#FFFFFF"))

        (holder.liveCommentView.background as GradientDrawable).setColor(mCommentBgColor)
    }

    private fun bindSystemMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.GONE
        holder.liveCommentFollow.visibility = View.GONE
        holder.liveCommentAvatarKol.visibility = View.GONE
        holder.liveCommentClose.visibility = View.GONE
        holder.liveCommentItem.text = msg.message.messageContent
        holder.liveCommentItem.setTextColor(Color.parseColor("#106ABC"))
        holder.liveCommentItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.liveCommentItem.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        (holder.liveCommentView.background as GradientDrawable).setColor(mSystemBgColor)
    }

    /**
     * Text message: it shows "name: content" in two colors and reports onMessageClick with the
     * message ID when tapped.
     */
    private fun bindTextMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.GONE
        holder.liveCommentFollow.visibility = View.GONE
        holder.liveCommentAvatarKol.visibility = View.GONE
        holder.liveCommentClose.visibility = View.GONE
        //设置昵称和消息string
        val builder = SpannableStringBuilder()
        val userName = if (!TextUtils.isEmpty(msg.extJson.userName)) {
            msg.extJson.userName
        } else {
            mContext.getString(R.string.video_live_user_name_default)
        }
        builder.append(userName).append(": ")
        val length = builder.length
        var span = ForegroundColorSpan(Color.parseColor("#CBFFFFFF"))
        builder.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!TextUtils.isEmpty(msg.message.messageContent)) {
            builder.append(msg.message.messageContent)
        }
        span = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
        builder.setSpan(span, length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.liveCommentItem.text = builder
        holder.liveCommentItem.setTextColor(Color.parseColor("#FFFFFF"))
        holder.liveCommentItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.liveCommentItem.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.liveCommentItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                LOGGER.d("bindTextMessage-onClick")
                // Uses the msg captured at bind time, so a recycled holder reports the message it
                // was last bound to.
                mOnSubscribeGuideListener?.onMessageClick(msg.message.messageID)
            }

        })
        (holder.liveCommentView.background as GradientDrawable).setColor(mCommentBgColor)
        // Set again after being hidden above, so the close button shows only while rollback mode
        // is on.
        holder.liveCommentClose.visibility = if (mRollbackComment && msg.message.messageType == 2) View.VISIBLE else View.GONE
        holder.liveCommentClose.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mOnSubscribeGuideListener?.onMessageDeleteClick(msg.message.messageID)
            }

        })
    }

    /**
     * The count includes the announcement item.
     */
    override fun getItemCount(): Int {
        // 条目总得数目  这里是你的集合的长度
        return messages?.size ?: 0
    }

    /**
     * Returns the same list the adapter holds, not a copy.
     */
    fun getCommentList(): List<LiveMessage>? {
        return messages
    }

    /**
     * True when the last size items all have messageType. For example, size 3 with the last three
     * types being 2, 2, 2 and messageType 2 gives true. With fewer than size messages it gives
     * false, and size 0 gives true.
     */
    fun isMessageTypeDuplicate(messageType: Int, size: Int): Boolean {
        if ((messages?.size ?: 0) < size) return false
        return messages?.takeLast(size)?.all { it?.message?.messageType == messageType } ?: true
    }

    fun setSubscribeGuideListener(onSubscribeGuideListener: OnSubscribeGuideListener) {
        mOnSubscribeGuideListener = onSubscribeGuideListener
    }

    fun setCommentPublicNotice(commentPublicNotice: String) {
        // Overwrites the content of whatever item sits at index 0, which addPublic normally keeps
        // as the announcement. It makes no notify call.
        messages?.get(0)?.let { it.message.messageContent = commentPublicNotice }
    }

    fun setCommentAvatarKol(avatarKol: String) {
        mAvatarKol = avatarKol
    }

    fun rollbackComment(rollbackComment: Boolean) {
        mRollbackComment = rollbackComment
    }

    /**
     * Removes every item of type 100006 and every type 2 message whose userType is empty or
     * differs from the literal "majiahao". Type 2 messages with that userType, and all other
     * types, stay. It notifies once at the end.
     */
    fun hideCommentAlready() {
        val iterator = messages?.iterator()
        while (iterator?.hasNext() == true) {
            val item = iterator.next()
            if ((item?.message?.messageType == 2) && (TextUtils.isEmpty(item.extJson.userType) || "majiahao" != item.extJson.userType)) {
                iterator.remove()
            } else if (item?.message?.messageType == 100006) {
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The ID equals the position, so an item's ID changes when items are inserted or removed
     * before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up the child views once per holder, so each later bind reuses these fields.
     */
    class LiveCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val liveCommentAvatar: WubaDraweeView
        internal val liveCommentAvatarKol: WubaDraweeView
        internal val liveCommentItem: FacialTextView
        internal val liveCommentFollow: Button
        internal val liveCommentView: ConstraintLayout
        internal val liveCommentClose: Button

        init {
            liveCommentAvatar = itemView.findViewById(R.id.live_comment_avatar)
            liveCommentAvatarKol = itemView.findViewById(R.id.live_comment_avatar_kol)
            liveCommentItem = itemView.findViewById(R.id.live_comment_item)
            liveCommentFollow = itemView.findViewById(R.id.follow_btn)
            liveCommentView = itemView.findViewById(R.id.live_comment)
            liveCommentClose = itemView.findViewById(R.id.comment_close)

        }
    }
}
