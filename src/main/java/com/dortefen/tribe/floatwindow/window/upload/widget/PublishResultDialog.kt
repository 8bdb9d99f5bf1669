/*
 * Renders the outcome of a post upload as a small floating panel and handles taps on it. All data
 * comes from static state on UploadFloatWindow, such as the cover path, logParams, jumpAction,
 * failType and error details, and none of it comes from the view itself. The view registers itself
 * as a click listener only inside fillLayoutElements, so callers must invoke that after
 * construction for taps to reach onClick. Each state and each tap writes an action log with its
 * own bl_event_type. Close, container tap and the success timer all end with
 * UploadFloatWindow.dismissWithRelease.
 */
package com.dortefen.tribe.floatwindow.window.upload.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dortefen.tribe.R
import com.dortefen.tribe.floatwindow.FloatWindowManager
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow
import com.dortefen.tribe.platformservice.collector.Collector
import com.dortefen.tribe.platformservice.jump.PageTransferManager
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.utils.TribeActionLogReporter
import com.dortefen.tribe.utils.picture.fresco.UriUtil
import com.dortefen.tribe.utils.picture.fresco.WubaSimpleDraweeView

import org.json.JSONObject

class PublishResultDialog @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

    /**
     * Child views are nullable and assigned once by initView from the inflated layout, so every
     * access below uses safe calls.
     */
    private var ivCover: WubaSimpleDraweeView? = null
    private var ivSignal: ImageView? = null
    private var tvStatus: TextView? = null
    private var tvRepublish: TextView? = null
    private var ivArrow: ImageView? = null
    private var ivClose: ImageView? = null
    private var layoutContainer: View? = null

    init {
        initView()
    }

    private fun initView() {
        // Inflating with this as root attaches the children directly to this RelativeLayout, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.publish_result_tips_layout, this)
        ivCover = findViewById(R.id.iv_published_image_cover)
        ivSignal = findViewById(R.id.iv_publish_result_signal)
        tvStatus = findViewById(R.id.tv_publish_result_status)
        tvRepublish = findViewById(R.id.tv_btn_republish)
        ivArrow = findViewById(R.id.iv_publish_goto_detail)
        ivClose = findViewById(R.id.iv_publish_result_close)
        layoutContainer = findViewById(R.id.layout_publish_result)
    }

    /**
     * The handler dispatches on the clicked view id. Ids other than the three below do nothing,
     * apart from creating an unused JSON object.
     */
    override fun onClick(v: View?) {
        val jsonObject = JSONObject()
        when (v?.id) {
            R.id.iv_publish_result_close -> {
                // The picture and video flags fall back to empty strings when logParams is null,
                // so the keys are always present.
                jsonObject.put("bl_event_type", "post_close")
                jsonObject.put(
                    "bl_picture",
                    UploadFloatWindow.logParams?.bl_picture ?: ""
                )
                jsonObject.put(
                    "bl_video",
                    UploadFloatWindow.logParams?.bl_video ?: ""
                )
                LOGGER.d("BLNR-1216", "发布失败取消, jsonObject：$jsonObject")
                TribeActionLogReporter.writeActionLog(context, "tribe_allpage", "click", jsonObject, null)
                // The log is written before dismissing, while context and logParams are still
                // available.
                UploadFloatWindow.dismissWithRelease()
            }
            R.id.tv_btn_republish -> {
                // Publishing restarts with true and the panel stays open. The resend event is
                // logged after the restart call.
                UploadFloatWindow.startPublish(true)
                jsonObject.put("bl_event_type", "post_resend")
                jsonObject.put(
                    "bl_picture",
                    UploadFloatWindow.logParams?.bl_picture ?: ""
                )
                jsonObject.put(
                    "bl_video",
                    UploadFloatWindow.logParams?.bl_video ?: ""
                )
                LOGGER.d("BLNR-1216", "发布失败-重新发布, jsonObject：$jsonObject")
                TribeActionLogReporter.writeActionLog(context, "tribe_allpage", "click", jsonObject, null)
            }
            R.id.layout_publish_result -> {
                // The jump uses whatever activity FloatWindowManager reports as top, with
                // jumpAction parsed as a Uri.
                PageTransferManager.jump(
                    FloatWindowManager.getTopActivity(),
                    Uri.parse(UploadFloatWindow.jumpAction)
                )
                // Gson serializes the whole logParams object, so all of its fields become log
                // keys. bl_event_type is then added or overwritten, and a null logParams yields an
                // object with only that key.
                val jsonLog = UploadFloatWindow.logParams?.let { JSONObject(Gson().toJson(it)) } ?: JSONObject()
                jsonLog.put("bl_event_type", "post_success")
                TribeActionLogReporter.writeActionLog(
                    context,
                    "tribe_allpage",
                    "click",
                    jsonLog,
                    null
                )
                UploadFloatWindow.dismissWithRelease()
            }
        }
    }

    /**
     * publishStatus is matched exactly against "SUCCESS" and "FAIL"; any other value takes the
     * default branch. failType and failReason are read only in the FAIL branch.
     */
    fun fillLayoutElements(publishStatus: String, failType: Int?, failReason: String?) {
        LOGGER.d("BLNR-1216", "发布帖子完成后展示弹框，帖子发布 $publishStatus")
        LOGGER.d("BLNR-1216", "帖子封面图地址：${UploadFloatWindow.coverFilePath}")
        when (publishStatus) {
            "SUCCESS" -> {
                ivCover?.setImageURI(UriUtil.parseUri("file://${UploadFloatWindow.coverFilePath}"))
                ivSignal?.setImageResource(R.drawable.publish_result_signal_success)
                tvStatus?.setText(R.string.tribe_publish_result_tips_success)

                ivCover?.visibility = View.VISIBLE
                ivSignal?.visibility = View.VISIBLE
                tvRepublish?.visibility = View.GONE
                ivClose?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                // In this state only the container is clickable, which leads to the jump branch in
                // onClick.
                layoutContainer?.setOnClickListener(this)

                // The panel dismisses itself 3000 ms after display, using this view's handler.
                postDelayed({ UploadFloatWindow.dismissWithRelease() }, 3000)
                val jsonLog = UploadFloatWindow.logParams?.let { JSONObject(Gson().toJson(it)) } ?: JSONObject()
                jsonLog.put("bl_event_type", "post_success")
                LOGGER.d("BLNR-1216", "发布成功展示结果, jsonObject：$jsonLog")
                TribeActionLogReporter.writeActionLog(context, "tribe_allpage", "display", jsonLog, null)
            }
            "FAIL" -> {
                ivCover?.setImageURI(UriUtil.parseUri("file://${UploadFloatWindow.coverFilePath}"), null)
                ivSignal?.setImageResource(R.drawable.publish_result_signal_fail)
                ivSignal?.visibility = View.VISIBLE
                ivClose?.visibility = View.VISIBLE
                ivArrow?.visibility = View.GONE

                //失败类型为 2 或 3 时，隐藏重新发布按钮，有失败原因则展示失败原因
                if(failType == 2 || failType == 3){
                    // For example, failType 2 with reason "x" shows "x" and no republish button.
                    // failType 1 or null shows the button and the generic fail text.
                    tvRepublish?.visibility = View.GONE
                    if (failReason.isNullOrEmpty()) {
                        tvStatus?.setText(R.string.tribe_publish_result_tips_fail)
                    } else {
                        tvStatus?.text = failReason
                    }
                } else {
                    tvRepublish?.visibility = View.VISIBLE
                    tvStatus?.setText(R.string.tribe_publish_result_tips_fail)
                }

                // Both listeners are attached in every fail case. A republish button set to GONE
                // receives no taps.
                tvRepublish?.setOnClickListener(this)
                ivClose?.setOnClickListener(this)
                logFail()
            }
            else -> {
                // The fallback state uses a bundled drawable instead of the file cover, hides the
                // signal and close controls, and keeps the container clickable.
                ivCover?.setImageResource(R.drawable.publish_result_default)
                tvStatus?.setText(R.string.tribe_publish_result_default)
                ivSignal?.visibility = View.GONE
                tvRepublish?.visibility = View.GONE
                ivClose?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                layoutContainer?.setOnClickListener(this)
            }
        }
    }

    /**
     * Reports a failure to both the action log and Collector, reading failType from
     * UploadFloatWindow rather than from fillLayoutElements' argument.
     */
    private fun logFail() {
        val jsonLog = JSONObject()
        jsonLog.put("bl_event_type", "post_fail")
        jsonLog.put("bl_picture", UploadFloatWindow.logParams?.bl_picture ?: "")
        jsonLog.put("bl_video", UploadFloatWindow.logParams?.bl_video ?: "")
        jsonLog.put("bl_failtype", UploadFloatWindow.failType)
        val serverErrorCode = UploadFloatWindow.serverErrorCode
        // bl_code is added only when a server error code exists, so the key is absent otherwise.
        if (serverErrorCode != null) {
            jsonLog.put("bl_code", serverErrorCode)
        }
        LOGGER.d("BLNR-1216", "发布失败, jsonObject：$jsonLog")
        TribeActionLogReporter.writeActionLog(context, "tribe_allpage", "display", jsonLog, null)

        // Collector receives the stored exception together with the publish payload, the selected
        // items and the progress, to give context for the failure.
        Collector.write(
            "[pubish]",
            FloatWindowManager::class.java,
            UploadFloatWindow.failException,
            "publishRnData = ${UploadFloatWindow.publishRnData}, mSelectItems = ${UploadFloatWindow.mSelectItems}, progress = ${UploadFloatWindow.progress}"
        )
    }

}
