/*
 * Adapts a growing list of live-room messages to a RecyclerView, binding each row as an avatar
 * plus a single text bubble. Callers feed messages through addData, which keeps the list capped,
 * and may override the three bubble background colours with setColorConfig. In onBindViewHolder
 * the message type selects one of three binders, and each binder sets the avatar visibility, text,
 * text colour and bubble colour. Neither addData nor clearData notifies observers, so the caller
 * triggers any refresh.
 */
package com.dortefen.live.widget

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
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.live.model.LiveMessage
import com.dortefen.live.utils.AvatarDisplayUtils
import com.dortefen.wbvideo.R

class LiveCommentRvAdapter(private val mContext: Context) : RecyclerView.Adapter<LiveCommentRvAdapter.LiveCommentViewHolder>() {

    /**
     * Can only become null through the let in addData; every read guards against null.
     */
    private var messages: MutableList<LiveMessage>? = ArrayList()
    /**
     * These three colours hold the defaults until setColorConfig replaces them and are read at
     * bind time, so a change affects rows bound afterwards.
     */
    private var mCommentBgColor = Color.parseColor(DEFAULT_COMMENT_BG_COLOR)
    private var mJoinBgColor = Color.parseColor(DEFAULT_JOIN_BG_COLOR)
    private var mSystemBgColor = Color.parseColor(DEFAULT_SYSTEM_BG_COLOR)

    /**
     * Both views are looked up once per inflated row and reused when the holder is rebound.
     */
    class LiveCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val liveCommentAvatar: WubaDraweeView = itemView.findViewById(R.id.live_comment_avatar)
        internal val liveCommentItem: TextView = itemView.findViewById(R.id.live_comment_item)
    }

    /**
     * Null or empty strings keep the current colour. Parsing runs in order, so an unparsable
     * comment colour stops the join and system colours from being tried, and the exception is
     * swallowed.
     */
    fun setColorConfig(commentBgColor: String?, joinBgColor: String?, systemBgColor: String?) {
        try {
            if (commentBgColor != null && commentBgColor.isNotEmpty()) {
                mCommentBgColor = Color.parseColor(commentBgColor)
            }
            if (joinBgColor != null && joinBgColor.isNotEmpty()) {
                mJoinBgColor = Color.parseColor(joinBgColor)
            }
            if (systemBgColor != null && systemBgColor.isNotEmpty()) {
                mSystemBgColor = Color.parseColor(systemBgColor)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A null or empty list is ignored and nothing is appended.
     */
    fun addData(messageList: List<LiveMessage>?) {
        if (messageList == null || messageList.isEmpty()) return

        messages?.addAll(messageList)
        val size = messages?.size ?: 0
        // Once more than 200 messages are held, keep only the latest 100
        if (size > 200) {
            // For example, 150 held messages plus 60 new ones make 210, so indices 110 to 209 are
            // copied into a fresh ArrayList and the oldest 110 are dropped.
            messages = messages?.subList(size - 100, size)?.let { ArrayList(it) }
        }
    }

    /**
     * Empties the list in place and keeps the same list object.
     */
    fun clearData() {
        messages?.clear()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LiveCommentViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.video_live_comment_list_item, viewGroup, false)
        return LiveCommentViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: LiveCommentViewHolder, position: Int) {
        // Returns without binding if the list is null, and a type other than 1 to 4 also leaves
        // the row as it was last bound.
        val message = messages?.get(position) ?: return

        // Message types: 3 switch room, 4 user joined, 1 system, 2 text
        if (message.message.messageType == 3) {
            bindSwitchRoomMessage(viewHolder, message)
        } else if (message.message.messageType == 4) {
            bindSwitchRoomMessage(viewHolder, message)
        } else if (message.message.messageType == 1) {
            bindSystemMessage(viewHolder, message)
        } else if (message.message.messageType == 2) {
            bindTextMessage(viewHolder, message)
        }
    }

    /**
     * Shows the avatar and the name followed by the content on one line in white, falling back to
     * a string resource for an empty name. This and the other binders cast the item background to
     * GradientDrawable, so the row layout must use one.
     */
    private fun bindSwitchRoomMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.VISIBLE
        AvatarDisplayUtils.displayAvatar(holder.liveCommentAvatar, msg.extJson.avatarUrl)
        val userName = if (!TextUtils.isEmpty(msg.extJson.userName)) msg.extJson.userName else mContext.getString(R.string.video_live_user_name_default)
        holder.liveCommentItem.text = String.format("%s %s", userName, msg.message.messageContent)
        holder.liveCommentItem.setTextColor(Color.parseColor("#FFFFFF"))
        (holder.liveCommentItem.background as GradientDrawable).setColor(mJoinBgColor)
    }

    private fun bindSystemMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.GONE
        holder.liveCommentItem.text = msg.message.messageContent
        holder.liveCommentItem.setTextColor(Color.parseColor("#106ABC"))
        (holder.liveCommentItem.background as GradientDrawable).setColor(mSystemBgColor)
    }

    /**
     * The name and ": " are coloured grey as one span; the content, which may be absent, follows
     * in black.
     */
    private fun bindTextMessage(holder: LiveCommentViewHolder, msg: LiveMessage) {
        holder.liveCommentAvatar.visibility = View.VISIBLE
        AvatarDisplayUtils.displayAvatar(holder.liveCommentAvatar, msg.extJson.avatarUrl)
        val span = SpannableStringBuilder()
        span.append(if (!TextUtils.isEmpty(msg.extJson.userName)) msg.extJson.userName else mContext.getString(R.string.video_live_user_name_default)).append(": ")
        // Taken before the content is appended, so it marks where the name part ends and the
        // content span begins.
        val nameEndIndex = span.length
        span.setSpan(ForegroundColorSpan(Color.parseColor("#666A6D")), 0, nameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!TextUtils.isEmpty(msg.message.messageContent)) {
            span.append(msg.message.messageContent)
        }
        span.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), nameEndIndex, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.liveCommentItem.text = span
        holder.liveCommentItem.setTextColor(Color.parseColor("#000000"))
        (holder.liveCommentItem.background as GradientDrawable).setColor(mCommentBgColor)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (messages == null) 0 else messages!!.size
    }

    /**
     * The id is simply the row index, so it changes for a message whenever trimming shifts the
     * list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object {
        /**
         * These are ARGB strings whose leading byte sets the transparency of the bubble
         * background.
         */
        private const val DEFAULT_COMMENT_BG_COLOR = "#CCFFFFFF"
        private const val DEFAULT_JOIN_BG_COLOR = "#FF4C97EF"
        private const val DEFAULT_SYSTEM_BG_COLOR = "#80FFFFFF"
    }
}
