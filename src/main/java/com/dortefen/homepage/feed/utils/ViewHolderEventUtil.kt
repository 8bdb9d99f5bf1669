/*
 * Installs click listeners on feed item views and writes the matching action logs. The
 * negative-feedback flow runs in this order: the icon click logs through logForClick, shows an
 * UninterestPopWindow and then logs through logForShow. Confirming the popup may remove the item
 * through the data-changed listener and show a toast, which is logged by logForSubmitToast;
 * logForConfirmButton then logs the confirmation. Each log helper branches on the bean's runtime
 * subtype, so a bean that matches none of the checked subtypes writes nothing. The business and
 * catering click helpers only log where shown and then jump to the bean's jumpAction.
 */
package com.dortefen.homepage.feed.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.homepage.data.bean.FeedBusinessBean
import com.dortefen.homepage.data.bean.FeedCateringBean
import com.dortefen.homepage.data.bean.FeedHotpostNewsBean
import com.dortefen.homepage.data.bean.FeedHotpostPoBean
import com.dortefen.homepage.data.bean.FeedItemBaseBean
import com.dortefen.homepage.data.bean.FeedTownPostBean
import com.dortefen.homepage.data.bean.FeedTribeBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.view.UninterestPopWindow
import com.dortefen.lib.transfer.PageTransferManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 列表点击、负反馈等事件，统一处理
 */
object ViewHolderEventUtil {

    /**
     * Nothing is installed when view is null. The bean and position are captured now, not re-read
     * when the icon is clicked.
     */
    fun setNegativeFeedbackClickEvent(
        context: Context,
        view: ImageView?,
        bean: FeedItemBaseBean?,
        position: Int,
        onDataChangedListener: AbstractViewHolder.OnDataChangedListener?,
        tabName: String,
        isShowArrow: Boolean = true
    ) {
        if (view == null) return
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A bean without uninterest data makes the click do nothing at all, including
                // logging.
                val uninterest = bean?.uninterest ?: return
                val items = uninterest.items
                // Null items give an empty names array, so the popup gets no options.
                val names = arrayOfNulls<String>(items?.size ?: 0)
                if (items != null) {
                    for (i in items.indices) {
                        names[i] = items[i].name
                    }
                }
                logForClick(context, bean, tabName)
                // The context must be an Activity, otherwise this cast throws.
                val popWindow = UninterestPopWindow(context as Activity)
                popWindow.showAsDownIfAvailableOrUp(v, names)
                popWindow.setShowArrow(isShowArrow)
                logForShow(context, bean, tabName, names)
                popWindow.setOnConfirmButtonClickListener(object : UninterestPopWindow.OnConfirmButtonClickListener {
                    // When isEmpty is false, the item at the captured position is removed and the
                    // toast is prefixed by questionnaireDesc plus a newline if that is non-empty.
                    // When isEmpty is true, only a success toast is shown. Both toasts and their
                    // log need a non-null listener; the confirm log below runs either way.
                    override fun onConfirmButtonClick(reasons: JSONArray, isEmpty: Boolean) {
                        if (onDataChangedListener != null) {
                            var questionnaireToast = ""
                            if (!TextUtils.isEmpty(uninterest.questionnaireDesc)) {
                                questionnaireToast = uninterest.questionnaireDesc + "\n"
                            }
                            if (!isEmpty) {
                                onDataChangedListener.remove(position)
                                Toast.makeText(context, questionnaireToast + "即将减少此类内容", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show()
                            }
                            logForSubmitToast(context, bean)
                        }
                        // infoId is the first item's infoID, and only when items are non-empty and
                        // isEmpty is false; otherwise it stays null.
                        var infoId: String? = null
                        if (items != null) {
                            if (items.isNotEmpty() && !isEmpty) {
                                infoId = items[0].infoID
                            }
                        }
                        logForConfirmButton(context, bean, tabName, isEmpty, reasons, infoId)
                    }
                })
                // These display logs are written in addition to the ones in logForShow. The town
                // post log passes an empty reason array and isEmpty true, so its flag is "0".
                if (bean is FeedTribeBean) {
                    tribeActionLog(
                        context,
                        bean as FeedTribeBean?,
                        "display",
                        "dislikecard",
                        tabName
                    )
                } else if (bean is FeedTownPostBean) {
                    townPostActionLog(
                        context,
                        bean as FeedTownPostBean?,
                        "uninterestchoiceshow",
                        tabName,
                        true,
                        JSONArray()
                    )
                }
            }
        })
    }

    //商业帖子点击跳转
    fun setBusinessFeedClick(
        context: Context,
        view: View?,
        businessBean: FeedBusinessBean?,
        position: Int
    ) {
        // When either argument is null, no listener is set on the view.
        if (businessBean == null || view == null)
            return
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PageTransferManager.jump(context, businessBean.jumpAction)
            }
        })
    }

    //餐饮帖子点击跳转
    fun setCateringFeedClick(
        context: Context,
        view: View?,
        cateringBean: FeedCateringBean?,
        position: Int
    ) {

        if (cateringBean == null || view == null)
            return
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //餐饮发单埋点
                ActionLogUtils.writeActionLogNCWithMap(
                    context,
                    "hycy_service",
                    "click",
                    cateringBean.logParamsMap
                )
                PageTransferManager.jump(context, cateringBean.jumpAction)
            }

        })
    }

    /**
     * Starts from the JSON in logParam and nests abrecomparam parsed as JSON under bl_algid. A
     * null value becomes an empty string, which org.json rejects with JSONException, so null or
     * malformed input falls back to an empty object. The put calls replace any existing keys with
     * the same names, and the whole object is sent under the "json" key.
     */
    internal fun tribeActionLog(
        context: Context?,
        tribeBean: FeedTribeBean?,
        actionType: String,
        eventType: String,
        tabName: String
    ) {
        val params = HashMap<String, Any>()
        val algid: JSONObject = try {
            JSONObject(if (tribeBean?.abrecomparam != null) tribeBean?.abrecomparam else "")
        } catch (e: JSONException) {
            JSONObject()
        }
        val json: JSONObject = try {
            JSONObject(if (tribeBean?.logParam != null) tribeBean?.logParam else "")
        } catch (e: JSONException) {
            JSONObject()
        }
        json.put("bl_algid", algid)
        json.put("bl_event_type", eventType)
        json.put("tabname", tabName)
        params["json"] = json
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", actionType, "-", params)
    }

    /**
     * The category path is fixed. The flag is "0" when isEmpty is true and "1" otherwise, and the
     * reasons are sent as their JSON text.
     */
    internal fun townPostActionLog(
        context: Context?,
        bean: FeedTownPostBean?,
        actionType: String,
        tabName: String,
        isEmpty: Boolean,
        reason: JSONArray
    ) {
        val attrs: MutableMap<String, Any?> = HashMap()
        attrs["cate"] = "1000005/1000002/1000003/home_renting"
        attrs["tabname"] = tabName
        ActionLogUtils.writeActionLogNCWithMap(
            context,
            "main",
            actionType,
            attrs,
            bean?.abrecomparam,
            reason.toString(),
            (if (isEmpty) 0 else 1).toString(),
            bean?.infoID
        )
    }

    /**
     * 负反馈展开图标，点击埋点
     */
    internal fun logForClick(
        context: Context?,
        bean: FeedItemBaseBean?,
        tabName: String
    ) {
        // For hot post beans, existing ry_event_type and neirong_flag values in logParams are
        // kept, and only missing ones are filled with defaults. If parsing throws, the error is
        // logged and the click log is still written with an empty map.
        if (bean is FeedHotpostNewsBean || bean is FeedHotpostPoBean) {
            val params = HashMap<String, Any>()
            try {
                var logParams: String? = null
                if (bean is FeedHotpostNewsBean) {
                    logParams = bean.logParams
                } else if (bean is FeedHotpostPoBean) {
                    logParams = bean.logParams
                }
                val json = if (logParams != null) JSONObject(logParams) else JSONObject()
                if (!json.has("ry_event_type")) {
                    json.put("ry_event_type", "nointeresticonclick")
                }
                if (!json.has("neirong_flag")) {
                    json.put("neirong_flag", "neirong,tribe_all,ry")
                }
                params["json"] = json
            } catch (e: Exception) {
                LOGGER.e("负反馈点击埋点异常")
            }
            ActionLogUtils.writeActionLogWithMap(
                context,
                "ry_mainnews",
                "click",
                "-",
                params
            )
        }
        // These checks are separate ifs rather than an else chain, so each matching branch writes
        // its own log.
        if (bean is FeedTribeBean) {
            tribeActionLog(context, bean as FeedTribeBean?, "click", "closebtn", tabName)
        }
        if (bean is FeedTownPostBean) {
            // The town post log uses the overload that takes no context.
            ActionLogUtils.writeActionLog(
                "main",
                "townuninteresticonclick",
                "-"
            ) //帖子「展开负反馈」点击
        }
    }

    /**
     * 负反馈展开卡片，曝光埋点
     */
    internal fun logForShow(
        context: Context?,
        bean: FeedItemBaseBean?,
        tabName: String,
        options: Array<String?>
    ) {
        // A tribe bean logs "tagbtn" only when there is at least one option, and it always logs
        // "dislikebtn" after that.
        if (bean is FeedTribeBean) {
            if (options.isNotEmpty()) {
                tribeActionLog(
                    context,
                    bean as FeedTribeBean,
                    "display",
                    "tagbtn",
                    tabName
                )
            }
            tribeActionLog(
                context,
                bean as FeedTribeBean,
                "display",
                "dislikebtn",
                tabName
            )
        } else if (bean is FeedHotpostNewsBean || bean is FeedHotpostPoBean) {
            // Same pattern as logForClick, with a different default event type and the display
            // action.
            val params = HashMap<String, Any>()
            try {
                var logParams: String? = null
                if (bean is FeedHotpostNewsBean) {
                    logParams = bean.logParams
                } else if (bean is FeedHotpostPoBean) {
                    logParams = bean.logParams
                }
                val json = if (logParams != null) JSONObject(logParams) else JSONObject()
                if (!json.has("ry_event_type")) {
                    json.put("ry_event_type", "nointerestwindowsshow")
                }
                if (!json.has("neirong_flag")) {
                    json.put("neirong_flag", "neirong,tribe_all,ry")
                }
                params["json"] = json
            } catch (e: Exception) {
                LOGGER.e("负反馈弹窗显示埋点异常")
            }
            ActionLogUtils.writeActionLogWithMap(
                context,
                "ry_mainnews",
                "display",
                "-",
                params
            )
        } else if (bean is FeedTownPostBean) {
            ActionLogUtils.writeActionLog(
                "main",
                "townuninteresticonwindowsshow",
                "-"
            ) //帖子「负反馈弹窗」曝光
        }
    }

    /**
     * 提交负反馈成功Toast，埋点
     */
    internal fun logForSubmitToast(
        context: Context?,
        bean: FeedItemBaseBean?
    ) {
        // Only hot post beans are logged here, and the caller reaches this only when a
        // data-changed listener exists.
        if (bean is FeedHotpostNewsBean || bean is FeedHotpostPoBean) {
            val params = HashMap<String, Any>()
            try {
                var logParams: String? = null
                if (bean is FeedHotpostNewsBean) {
                    logParams = bean.logParams
                } else if (bean is FeedHotpostPoBean) {
                    logParams = bean.logParams
                }
                val json = if (logParams != null) JSONObject(logParams) else JSONObject()
                if (!json.has("ry_event_type")) {
                    json.put("ry_event_type", "nointeresttoastshow")
                }
                if (!json.has("neirong_flag")) {
                    json.put("neirong_flag", "neirong,tribe_all,ry")
                }
                params["json"] = json
            } catch (e: Exception) {
                LOGGER.e("负反馈提交成功Toast埋点异常")
            }
            ActionLogUtils.writeActionLogWithMap(
                context,
                "ry_mainnews",
                "display",
                "-",
                params
            )
        }
    }

    /**
     * 负反馈确定按钮点击，埋点
     */
    internal fun logForConfirmButton(
        context: Context?,
        bean: FeedItemBaseBean?,
        tabName: String,
        isBack: Boolean,
        reason: JSONArray,
        infoId: String?
    ) {
        // isBack receives the popup's isEmpty value: true logs "dislikebtn" for tribe beans and
        // sends flag "0" elsewhere, while false logs "confirmbtn" and sends "1". Business beans
        // send recomlog, and town posts go through townPostActionLog.
        if (bean is FeedTribeBean) {
            if (isBack) {
                tribeActionLog(context, bean as FeedTribeBean, "click", "dislikebtn", tabName)
            } else {
                tribeActionLog(context, bean as FeedTribeBean, "click", "confirmbtn", tabName)
            }
        } else if (bean is FeedBusinessBean) {
            val json = JSONObject()
            json.put("tabname", tabName)
            val attrs: MutableMap<String, Any?> = HashMap()
            attrs["json"] = json
            ActionLogUtils.writeActionLogNCWithMap(
                context,
                "mainlike",
                "uninterest",
                attrs,
                bean.recomlog,
                reason.toString(),
                (if (isBack) 0 else 1).toString(),
                infoId
            )
        } else if (bean is FeedTownPostBean) {
            townPostActionLog(
                context,
                bean as FeedTownPostBean?,
                "uninterestchoiceclick",
                tabName,
                isBack,
                reason
            )
        }
        // A second, independent chain writes an "uninterest" log keyed on abrecomparam, so a tribe
        // bean gets two logs from this method.
        if (bean is FeedTribeBean) {
            ActionLogUtils.writeActionLog(
                context,
                "tribeapp",
                "uninterest",
                "-",
                (bean as FeedTribeBean).abrecomparam,
                reason.toString(),
                (if (isBack) 0 else 1).toString(),
                infoId
            )
        } else if (bean is FeedHotpostNewsBean) {
            // News beans log under "mainnews", while Po beans below log under "ry_mainnews". The
            // arguments are otherwise the same.
            ActionLogUtils.writeActionLog(
                context,
                "mainnews",
                "uninterest",
                "-",
                (bean as FeedHotpostNewsBean).abrecomparam,
                reason.toString(),
                (if (isBack) 0 else 1).toString(),
                infoId
            )
        } else if (bean is FeedHotpostPoBean) {
            ActionLogUtils.writeActionLog(
                context,
                "ry_mainnews",
                "uninterest",
                "-",
                (bean as FeedHotpostPoBean).abrecomparam,
                reason.toString(),
                (if (isBack) 0 else 1).toString(),
                infoId
            )
        }
    }
}
