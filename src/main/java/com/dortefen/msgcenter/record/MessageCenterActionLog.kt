/*
 * Writes message-center action logs for list exposures and message clicks. Exposure listeners
 * attached to RecyclerViews pass each visible item to sendImExposeActionLog, which branches on the
 * message type code. Depending on the type, it either writes a service record or goes through
 * handleRemoteMsgLog, which writes an event named pagetype plus "show" or "click". Two
 * companion-level collections hold the dedupe state and are shared by every list: a set of
 * pagetypes and service friendIds already logged, and a map of top service-strip positions already
 * shown. clear() empties both, so later exposures are logged again.
 */
package com.dortefen.msgcenter.record

import android.content.Context
import android.text.TextUtils
import android.util.SparseBooleanArray
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.msgcenter.bean.MessageBean
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.msgcenter.adapter.MessageCenterAdapter
import com.dortefen.msgcenter.model.MessageModeImpl
import com.dortefen.msgcenter.viewholder.AbsMsgCenterItemViewHolder
import com.dortefen.msgcenter.viewholder.TopServiceListViewHolder
import com.dortefen.view.rv.OnItemExposeListener
import com.dortefen.view.rv.RecyclerViewExposeHelper
import org.json.JSONException
import org.json.JSONObject

/**
 *  desc：IM上报
 */
class MessageCenterActionLog {
    companion object {
        private const val PAGETYPE_IM = "im"
        private const val PAGETYPE_CENTER = "messagecenter"
        /* 曝光过的im item，im类型相同只上报第一个 */
        private val mExposeImTypeRecord = HashSet<String>(16)
        /* 已上报曝光的服务列表位置 */
        private val mExposeActionLogRecord = SparseBooleanArray()

        private const val TYPE_SHOW = "show"
        private const val TYPE_CLICK = "click"

        fun setupImRvExpose(recycleView: RecyclerView, adapter: MessageCenterAdapter) {
            RecyclerViewExposeHelper.setupRecyclerItemExpose(
                recycleView,
                false,
                listener = object : OnItemExposeListener {
                    override fun onItemViewVisible(position: Int) {
                        if (position == 0) {
                            // The service strip gets its listener only when position 0 becomes
                            // visible and the holder bound there is a TopServiceListViewHolder. If
                            // no holder is found, nothing is attached.
                            RecyclerViewExposeHelper.findViewHolderByPosition<AbsMsgCenterItemViewHolder>(recycleView, 0)?.also { holder ->
                                if (holder is TopServiceListViewHolder) {
                                    setupCurrentServiceRvExpose(holder.recyclerView, holder.serviceAdapter)
                                }
                            }
                        }

                        // This runs for every visible position, position 0 included, so the top
                        // row's own message is reported as well.
                        sendImExposeActionLog(recycleView.context, adapter.getItem(position))
                    }
                })
        }

        fun setupCurrentImRvExpose(recycleView: RecyclerView, adapter: MessageCenterAdapter) {
            // Reports the same per-item exposures as setupImRvExpose, but without hooking up the
            // top service strip.
            RecyclerViewExposeHelper.setupCurrentRecyclerItemExpose(
                recycleView,
                listener = object : OnItemExposeListener {
                    override fun onItemViewVisible(position: Int) {
                        sendImExposeActionLog(recycleView.context, adapter.getItem(position))
                    }
                })
        }

        fun setupServiceRvExpose(recycleView: RecyclerView, adapter: TopServiceListViewHolder.ServiceAdapter) {
            // Service-strip items are reported through the position-deduping listener built below.
            RecyclerViewExposeHelper.setupRecyclerItemExpose(recycleView, false, 2, 0.0f, onServiceItemExposeListener(adapter, recycleView.context))
        }

        fun setupCurrentServiceRvExpose(recycleView: RecyclerView, adapter: TopServiceListViewHolder.ServiceAdapter) {
            RecyclerViewExposeHelper.setupCurrentRecyclerItemExpose(recycleView, 2, 0.0f,
                onServiceItemExposeListener(adapter, recycleView.context))
        }

        /**
         * Positions are recorded in the shared mExposeActionLogRecord, so every strip given this
         * listener uses one position space. For example, position 3 shown in one strip stops
         * position 3 from being logged in any strip until clear().
         */
        private fun onServiceItemExposeListener(adapter: TopServiceListViewHolder.ServiceAdapter,
                                                context: Context) =
            object : OnItemExposeListener {
                override fun onItemViewVisible(position: Int) {
                    // Nothing is recorded when the adapter list is null or the entry at this
                    // position is null.
                    adapter.list?.get(position)?.also { item ->
                        if (mExposeActionLogRecord[position]) {
                            return
                        }

                        // The position is marked before sending, so the next visibility callback
                        // for it returns at the check above.
                        mExposeActionLogRecord.put(position, true)

                        sendImExposeActionLog(context, item)
                    }
                }
            }

        /**
         * 处理消息点击上报
         */
        fun handleMessageClickAction(context: Context, msg: MessageBean.Message?) {
            if (msg == null) {
                return
            }
            // Types "1", "19", "42" and "3" each log in their own branch and return early. Every
            // other type falls through to the generic click logging at the end.
            when (msg.type) {
                //系统消息
                "1" -> {
                    // Forcing pagetype "sys" makes the click event "sysclick" and the red-dot
                    // event "sysredclick".
                    msg.pagetype = "sys"
                    handleRemoteMsgLog(msg, context, TYPE_CLICK)
                    // The red-dot click is logged only when the model reports new content for this
                    // message.
                    if (MessageModeImpl.hasNew(context, msg)) {
                        ActionLogUtils.writeActionLog(context, PAGETYPE_CENTER, "${msg.pagetype}redclick", "-")
                    }
                    return
                }
                //系统消息服务提醒
                "19" -> {
                    ActionLogs.recordService(PAGETYPE_IM,
                        "servicenoticelistclick",
                        listOf("serviceId"),
                        listOf(msg.friendId))
                    return
                }
                //推荐消息服务提醒
                "42" -> {
                    ActionLogs.recordService(PAGETYPE_IM,
                        "servicenoticeclick",
                        listOf("serviceId", "recommend_id"),
                        listOf(msg.infoId, msg.abrecomparam))
                    return
                }
                ///IM聊天消息
                "3" -> {
                    ActionLogUtils.writeActionLog(context, PAGETYPE_CENTER, "imclick", "-")
                    ActionLogUtils.writeActionLog(context, PAGETYPE_IM, "chatshow", "-", PAGETYPE_CENTER)
                    // A count of zero or less skips the red-dot event.
                    if (msg.unreadmsgcount > 0) {
                        ActionLogUtils.writeActionLog(context, PAGETYPE_CENTER, "imredclick", "-")
                    }
                    return
                }
            }

            // For other types, the event name comes from the message's own pagetype. If it is
            // empty, handleRemoteMsgLog writes nothing, but the red-dot check below still runs.
            handleRemoteMsgLog(msg, context, TYPE_CLICK)
            if (MessageModeImpl.hasNew(context, msg)) {
                ActionLogUtils.writeActionLog(context, PAGETYPE_CENTER, "${msg.pagetype}redclick", "-")
            }
        }

        /**
         * After this, every pagetype, service friendId and strip position is logged again on its
         * next exposure.
         */
        fun clear() {
            mExposeImTypeRecord.clear()
            mExposeActionLogRecord.clear()
        }

        /**
         * The shuffle value is appended to the pagetype to form the event name, e.g. "sys" +
         * "show" gives "sysshow".
         */
        private fun handleRemoteMsgLog(msg: MessageBean.Message, context: Context, shuffle: String) {
            // Because && binds tighter than ||, an empty pagetype always stops here. An
            // already-recorded pagetype stops only show events, so clicks are always written.
            if (TextUtils.isEmpty(msg.pagetype) || TYPE_SHOW == shuffle && mExposeImTypeRecord.contains(msg.pagetype)) {
                return
            }

            // Clicks add the pagetype too, so a click that comes before the first exposure
            // suppresses later show events for that pagetype.
            mExposeImTypeRecord.add(msg.pagetype)
            LOGGER.d("im_center", "send message:" + msg.pagetype + " --->" + msg.friendId)

            if (!TextUtils.isEmpty(msg.abrecomparam)) {
                val pmap = HashMap<String, Any?>()
                // If abrecomparam is not valid JSON, the error is logged and the map is sent
                // without a "json" entry.
                try {
                    pmap["json"] = JSONObject(msg.abrecomparam)
                } catch (e: JSONException) {
                    LOGGER.e(e)
                }

                ActionLogUtils.writeActionLogNCWithMap(context, PAGETYPE_CENTER, msg.pagetype + shuffle, pmap)
            } else {
                ActionLogUtils.writeActionLog(context, PAGETYPE_CENTER, msg.pagetype + shuffle, "-")
            }
        }

        /**
         * This is the entry point for every exposure listener in this class. It is called once per
         * visibility callback, and the deduping happens inside each branch.
         */
        internal fun sendImExposeActionLog(context: Context, message: MessageBean.Message) {
            when (message.type) {
                //系统消息
                "1" -> {
                    // Setting pagetype to "sys" makes this exposure "sysshow", and it shares one
                    // dedupe entry with system-message clicks.
                    message.pagetype = "sys"
                    handleRemoteMsgLog(message, context, TYPE_SHOW)
                    LOGGER.d("im_center", "send message:system --->" + message.friendId)
                }
                //系统消息服务提醒
                "19" -> {
                    // Service reminders are deduped by friendId, in the same set that holds
                    // pagetypes.
                    if (mExposeImTypeRecord.contains(message.friendId)) {
                        return
                    }
                    mExposeImTypeRecord.add(message.friendId)

                    ActionLogs.recordService(PAGETYPE_IM,
                        "servicenoticelistshow",
                        listOf("serviceId"),
                        listOf(message.friendId))
                    LOGGER.d("im_center", "send message:service --->" + message.friendId)
                }
                //推荐消息服务提醒
                "42" -> {
                    // There is no dedupe in this branch, so each visibility callback for a type
                    // "42" item writes a record.
                    ActionLogs.recordService(PAGETYPE_IM,
                        "servicenoticeshow",
                        listOf("serviceId", "recommend_id"),
                        listOf(message.infoId, message.abrecomparam))

                    LOGGER.d("im_center", "send message:service list item--->" + message.infoId)
                }
                else -> {
                    // For example, the first exposure with pagetype "order" writes "ordershow".
                    // Later exposures of any message with that pagetype are skipped until clear().
                    handleRemoteMsgLog(message, context, TYPE_SHOW)
                }
            }
        }
    }
}
