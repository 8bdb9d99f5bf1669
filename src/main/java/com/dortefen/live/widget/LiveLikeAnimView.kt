/*
 * Draws a stream of small icons that float up a fixed zigzag path and fade out, one icon per call
 * to startPopupAnimation. Each call records its start time. The first call also starts an 8 ms
 * RxJava interval whose ticks invalidate the view on the main thread, and onDraw places every
 * recorded icon by the time elapsed since its start. Calls made while the interval runs only push
 * the shared end time forward, so a run ends 1200 ms after its last call; the recorded times are
 * then cleared and a final redraw leaves the view empty.
 */
package com.dortefen.live.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View

import com.dortefen.wbvideo.R

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LiveLikeAnimView : View {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Side of the square each icon is drawn in, in pixels; set to 30 dp in init and also used to
     * inset both ends of the path by half an icon.
     */
    private var iconSize: Int = 0
    /**
     * Built lazily on the first onDraw and never rebuilt, so a later size change keeps the path
     * made for the first size.
     */
    private var mPath: Path? = null
    private val mPathMeasure = PathMeasure()

    // 动画进行状态标志
    private var isPopupAnimation = false
    /**
     * Wall-clock times in milliseconds. endPopupAnimation is written on the calling thread and
     * read by takeWhile off the main thread, hence volatile.
     */
    private var startPopupAnimation: Long = -1
    @Volatile
    private var endPopupAnimation: Long = 0

    /**
     * One entry per startPopupAnimation call, in call order; the index also picks the icon, and
     * the list is emptied only when the whole run ends.
     */
    private val startAnimTimes = ArrayList<Long>()
    /**
     * Reused output buffer for PathMeasure.getPosTan, holding x then y.
     */
    private val position = floatArrayOf(0.0f, 0.0f)

    private fun init() {
        iconSize = dp2px(context, 30.0f)
    }

    /**
     * 尝试启动动画
     */
    fun startPopupAnimation() {
        // Every call adds an icon, whether or not a run is already going.
        val currTimeMillis = System.currentTimeMillis()
        // 记录启动时间
        startAnimTimes.add(currTimeMillis)
        if (isPopupAnimation) {
            // 如果动画已经在运行，将结束时间延长一个完整的动画时长
            endPopupAnimation = currTimeMillis + ANIMATION_DURATION
            return
        } else {
            isPopupAnimation = true
            // Ticks every 8 ms from time zero; takeWhile completes the stream at the first tick
            // after endPopupAnimation has passed, which reaches onCompleted on the main thread.
            Observable.interval(0, 8, TimeUnit.MILLISECONDS).takeWhile(object : rx.functions.Func1<Long, Boolean> {
                override fun call(t: Long?): Boolean {
                    return System.currentTimeMillis() <= endPopupAnimation
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
                // onStart runs inside subscribe on the caller's thread before any tick, so the end
                // time is set before takeWhile first reads it.
                override fun onStart() {
                    isPopupAnimation = true
                    startPopupAnimation = System.currentTimeMillis()
                    endPopupAnimation = startPopupAnimation + ANIMATION_DURATION
                }

                // By now every recorded icon has reached full progress and zero alpha, so clearing
                // the list removes nothing still visible.
                override fun onCompleted() {
                    isPopupAnimation = false
                    startAnimTimes.clear()
                    invalidate()
                }

                override fun onError(e: Throwable) {
                    isPopupAnimation = false
                    startAnimTimes.clear()
                    invalidate()
                }

                override fun onNext(t: Long?) {
                    invalidate()
                }
            })
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 初始化运动路径
        if (mPath == null) {
            // The path starts centred half an icon above the bottom and climbs in five segments to
            // points 14, 12, 10, 8 and 6 dp left, right, left, right, left of centre. Example:
            // height 300 px and iconSize 90 give pathLen 210 and start_y 255; the rises, 168 of
            // 170 parts, total about 207.5 px, ending near y 47.5.
            val start_x = width / 2.0f
            val pathLen = height - iconSize
            var start_y = height - iconSize / 2.0f
            mPath = Path()
            mPath?.moveTo(start_x, start_y)

            var k = 37.0f * pathLen / 170.0f
            start_y -= k
            mPath?.lineTo(start_x - dp2px(context, 14.0f), start_y)

            k = 35.0f * pathLen / 170.0f
            start_y -= k
            mPath?.lineTo(start_x + dp2px(context, 12.0f), start_y)

            k = 38.0f * pathLen / 170.0f
            start_y -= k
            mPath?.lineTo(start_x - dp2px(context, 10.0f), start_y)

            k = 28.0f * pathLen / 170.0f
            start_y -= k
            mPath?.lineTo(start_x + dp2px(context, 8.0f), start_y)

            k = 30.0f * pathLen / 170.0f
            start_y -= k
            mPath?.lineTo(start_x - dp2px(context, 6.0f), start_y)

            mPath?.moveTo(start_x, iconSize / 2.0f)
            // With forceClosed false the zigzag is measured as an open line; getLength below
            // reports its first contour.
            mPathMeasure.setPath(mPath, false)
        }

        // 根据当前时间和启动时间计算动画帧
        if (!startAnimTimes.isEmpty()) {
            val currTimeMillis = System.currentTimeMillis()
            val length = mPathMeasure.length
            var i = 0
            val size = startAnimTimes.size
            while (i < size) {
                // Progress from 0 to 1: an icon holds still for its first 100 ms, then moves over
                // the remaining 1100 ms. Example: 650 ms after its tap, iro = 550 / 1100 = 0.5,
                // iter1 = 0.5^1.5 ≈ 0.354 of the path length, iter2 = 0.125 and alpha = 255 -
                // 31.875, truncated to 223.
                val iro = 1.0f * Math.max(0, currTimeMillis - startAnimTimes.get(i) - ANIMATION_STAY) / (ANIMATION_DURATION - ANIMATION_STAY)
                val ro = Math.min(1.0f, iro)
                // The 1.5 power makes icons speed up along the path, and the cube keeps alpha near
                // 255 until late in the flight.
                val iter1 = Math.pow(ro.toDouble(), 1.5).toFloat()
                val iter2 = Math.pow(ro.toDouble(), 3.0).toFloat()
                val i1 = (255 - iter2 * 255).toInt()

                mPathMeasure.getPosTan(length * iter1, position, null)
                // Icons cycle through the eight drawables by tap order, so the ninth tap reuses
                // the first.
                val icon = ICONS[i % ICONS.size]
                drawIcon(canvas, icon, position, i1)
                i++
            }
        }
    }

    /**
     * Draws the drawable in an iconSize square centred on cPos, with the given alpha from 0 to
     * 255.
     */
    private fun drawIcon(canvas: Canvas, src: Int, cPos: FloatArray, alpha: Int) {
        val hsize = iconSize shr 1
        val left = (cPos[0]-hsize).toInt()
        val from = (cPos[1]-hsize).toInt()
        val right = ( cPos[0]+hsize).toInt()
        val to = (cPos[1]+hsize).toInt()
        val drawable = resources.getDrawable(src)
        drawable.alpha = alpha
        drawable.setBounds(left, from, right, to)
        drawable.draw(canvas)
    }

    companion object {
        /**
         * ANIMATION_STAY is the still time at the start of each flight; ANIMATION_DURATION is one
         * icon's whole life and how long a run outlasts its last call.
         */
        private const val ANIMATION_STAY: Long = 100
        private const val ANIMATION_DURATION: Long = 1200

        private val ICONS = intArrayOf(
                R.drawable.video_live_like_popup_1,
                R.drawable.video_live_like_popup_2,
                R.drawable.video_live_like_popup_3,
                R.drawable.video_live_like_popup_4,
                R.drawable.video_live_like_popup_5,
                R.drawable.video_live_like_popup_6,
                R.drawable.video_live_like_popup_7,
                R.drawable.video_live_like_popup_8
        )

        /**
         * Rounds to the nearest pixel: 30 dp at density 2.75 gives 82.5 + 0.5, truncated to 83.
         */
        private fun dp2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
