/*
 * Draws a full-width bar that fills left to right with a gradient as upload progress rises, with a
 * status message centred on it. Callers feed progress through updateProgress, which clamps the
 * value, rebuilds the gradient to span only the filled part and requests a redraw. Attaching the
 * view starts a countdown timer that swaps the message at fixed ticks and on finish. Each message
 * change, and the first message shown on attach, is reported through buryPointForProgress with ids
 * 0 to 4.
 */
package com.dortefen.tribe.floatwindow.window.upload.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.dortefen.tribe.R
import com.dortefen.tribe.floatwindow.FloatWindowManager
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow
import com.dortefen.tribe.platformservice.logger.LOGGER
import com.dortefen.tribe.utils.ScreenUtils
import com.dortefen.tribe.utils.TribeActionLogReporter
import org.json.JSONObject

/**
 * Height is fixed in init to VIEW_HEIGHT, and width matches the parent.
 */
class PublishProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mBgPaint: Paint = Paint()
    private var mFgPaint: Paint = Paint()
    private var mTxtPaint: Paint = Paint()
    var progress: Float = 0.0f
    private val bgColor = 0xFFF6F8F9.toInt()
    private val txtColor = 0xFF333333.toInt()
    var message = "稍作休息，马上发布成功喔~"
    private val rect = Rect()
    private lateinit var linearGradient: LinearGradient
    /**
     * Counts timer ticks since the timer started, and the when-branches below pick messages from
     * it.
     */
    var counter = 0
    var isTimerFinished = false

    private val timer by lazy {
        // Runs for 180.5 s and ticks every 30 s, so the message changes on the third, fifth and
        // sixth tick, and onFinish changes it a last time.
        object : CountDownTimer(180500, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                LOGGER.d(
                    "BLNR-1216",
                    "onTick remain time: $millisUntilFinished"
                )
                counter++
                when (counter) {
                    3 -> {
                        message = "系统飞转起来啦！发送中..."
                        postInvalidate()
                        buryPointForProgress(1)
                    }

                    5 -> {
                        message = "攻城狮在吃力上传，表要急~"
                        postInvalidate()
                        buryPointForProgress(2)
                    }

                    6 -> {
                        message = "系统跑跑跑跑跑起来，马上好~"
                        postInvalidate()
                        buryPointForProgress(3)
                    }
                }
            }

            override fun onFinish() {
                isTimerFinished = true
                message = "咦？先别叫俺，俺正上传呢~"
                postInvalidate()
                buryPointForProgress(4)
            }
        }
    }

    /**
     * initPaint must run before any draw, because onDraw reads linearGradient, which is lateinit.
     */
    init {
        initPaint()
        layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                VIEW_HEIGHT
            )
    }

    private fun initPaint() {
        mBgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = bgColor

        }
        mFgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
        }
        mTxtPaint.apply {
            isAntiAlias = true
            color = txtColor
            textSize = resources.getDimensionPixelSize(R.dimen.sp11).toFloat()
        }
        // A zero-length placeholder gradient, so the lateinit field is set before updateProgress
        // first supplies real bounds.
        linearGradient = LinearGradient(
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            -0x339f1,
            -0x14c9,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Reports which progress message is being shown (bl_worddisplay = msgId).
     **/
    fun buryPointForProgress(msgId: Int) {
        // Copies UploadFloatWindow.logParams by turning it into JSON with Gson and parsing that,
        // so the put calls below change only this copy; when it is null an empty object is used.
        val logParams =
            UploadFloatWindow.logParams?.let {
                JSONObject(
                    Gson().toJson(it)
                )
            } ?: JSONObject()
        logParams.put("bl_event_type", "progress")
        logParams.put("bl_worddisplay", msgId)
        TribeActionLogReporter.writeActionLog(
            context,
            "tribeinfopost",
            "display",
            logParams,
            null
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the shared lazy timer and resets the message and counter, then logs id 0 for the
        // first message.
        timer.start()
        counter = 0
        isTimerFinished = false
        message = "稍作休息，马上发布成功喔~"
        buryPointForProgress(0)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A timer that has already finished is left as it is, and counter is cleared only when it
        // is cancelled here.
        if (!isTimerFinished) {
            timer.cancel()
            counter = 0
        }
    }

    fun updateProgress(progress: Float) {
        this.progress = progress

        // Clamps to the range 0 to 1, so 1.3 becomes 1 and -0.2 becomes 0.
        if (this.progress < 0) {
            this.progress = 0f
        } else if (this.progress > 1) {
            this.progress = 1f
        }

        // The gradient ends where the fill ends, so the full colour ramp always fits the filled
        // part. For example, with width 1000 and progress 0.4 the fill and the gradient both run
        // from 0 to 400. Until the view is laid out, width is 0 and the gradient has zero length.
        linearGradient = LinearGradient(
            0f,
            0f,
            width * this.progress, 0f,
            -0x339f1, -0x14c9, Shader.TileMode.CLAMP
        )

        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the spec sizes as given, whatever the measure mode.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(
            0f, 0f, width.toFloat(), height.toFloat(),
            mBgPaint
        )
        mFgPaint.shader = linearGradient

        canvas.drawRect(
            0f, 0f, width * progress, height.toFloat(),
            mFgPaint
        )
        LOGGER.d("BLNR-1216", "ProgressBar onDraw, message is: " + message + ", progress is: " + progress)
        if (!TextUtils.isEmpty(message)) {
            mTxtPaint.getTextBounds(
                message,
                0,
                message.length,
                rect
            )
            canvas.drawText(
                message, (width / 2 - rect.centerX()).toFloat(), (
                        height - rect.height() / 2).toFloat(), mTxtPaint
            )
        }
    }

    companion object {
        const val VIEW_Y = 0;
        /**
         * Computed once when the companion loads, so FloatWindowManager.context must be ready
         * before this view is first created.
         */
        private val statusH =
            ScreenUtils.getStatusBarHeight(FloatWindowManager.context)
        val VIEW_HEIGHT =
            statusH + ScreenUtils.dip2px(
                FloatWindowManager.context,
                15f
            )
    }
}
