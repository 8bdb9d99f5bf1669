/*
 * Draws like icons that float up a fixed zigzag path from the bottom centre and fade as they rise.
 * Each startPopupAnimation call queues a start time in startAnimTimes; the first call also starts
 * an 8 ms timer that invalidates the view on the main thread, and onDraw places every queued icon
 * by its own elapsed time. Later calls only push the timer's end to 1200 ms after themselves, so
 * it stops once the newest icon is done; then the queue is cleared and a blank frame is drawn.
 * unsubscribeObserver stops the timer early.
 */
package com.dortefen.tribe.live.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import com.dortefen.tribe.R
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LiveLikeAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    //动画列表
    private val startAnimTimes = ArrayList<Long>()
    //每个Icon对应的位置
    private val position = floatArrayOf(0f, 0f)
    //Icon的大小
    private var iconSize: Int = 0
    //动画路径
    private var mPath: Path? = null
    //路径的计算类
    private val mPathMeasure = PathMeasure()
    //是否在播放所有Icon动画
    private var isPopupAnimation = false
    //此次动画开始时间
    private var startPopupAnimation = -1L
    //此次动画结束时间
    @Volatile
    private var endPopupAnimation = 0L
    //定时器
    private var likeAnimSubscription: Subscription? = null
    //动画时长
    companion object {
        private const val ANIMATION_DURATION = 1200L
        //每个Icon开始移动前停留时间(ms)
        private const val ANIMATION_STAY = 100L
        //叠加动画表情
        private val ICONS = intArrayOf(R.drawable.video_live_like_popup_1, R.drawable.video_live_like_popup_2, R.drawable.video_live_like_popup_3,
            R.drawable.video_live_like_popup_4, R.drawable.video_live_like_popup_5, R.drawable.video_live_like_popup_6,
            R.drawable.video_live_like_popup_7, R.drawable.video_live_like_popup_8)

        /**
         * Rounds to the nearest pixel: 30 dp at density 2.75 gives 82.5 + 0.5, truncated to 83.
         */
        private fun dp2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }

    init {
        init()
    }

    private fun init() {
        //设置Icon初始大小
        iconSize = dp2px(context, 30f)
    }

    /**
     * 播放动画
     */
    fun startPopupAnimation() {

        val curTime = System.currentTimeMillis()

        //存放动画开始的时间队列
        startAnimTimes.add(curTime)

        // The start time is already queued, so a running timer needs only its stop time moved.
        if (this.isPopupAnimation) {
            //每次调用都需要刷新结束时间(即最后一个被调用到的startPopupAnimation方法调用完毕后才停止定时器的刷新，保证最后一个出现的icon所播放动画完整性)
            endPopupAnimation = curTime + ANIMATION_DURATION
            return
        }
        this.isPopupAnimation = true

        //定时器刷新显示动画
        //定时器刷新间隔较短至，X ms一次刷新显示，给人动画效果
        val milliseconds = 8L
        // interval ticks arrive off the main thread, where takeWhile reads endPopupAnimation,
        // hence that field is volatile; invalidate and the list changes run on the main thread
        // after observeOn.
        this.likeAnimSubscription = Observable.interval(0, milliseconds, TimeUnit.MILLISECONDS).takeWhile { //外部调用startPopupAnimation方法更新endPopupAnimation，当前时间小于等于endPopupAnimation的时候继续播放动画
            System.currentTimeMillis() <= this@LiveLikeAnimView.endPopupAnimation
        }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : Subscriber<Long>() {
                // RxJava calls onStart inside subscribe, before the first tick, so takeWhile never
                // sees the zero or stale end time left from an earlier run.
                override fun onStart() {
                    isPopupAnimation = true
                    startPopupAnimation = System.currentTimeMillis()
                    endPopupAnimation = startPopupAnimation + ANIMATION_DURATION
                }

                // Clearing the flag lets the next call start a new timer.
                override fun onCompleted() {
                    isPopupAnimation = false
                    startAnimTimes.clear()
                    //保证动画结束最后帧不在显示
                    invalidate()
                }

                override fun onError(e: Throwable) {
                    isPopupAnimation = false
                    startAnimTimes.clear()
                    invalidate()
                }

                override fun onNext(aLong: Long?) {
                    invalidate()
                }
            }
        )
    }


    /**
     * 动画结束销毁定时器
     */
    fun unsubscribeObserver() {
        if (likeAnimSubscription != null && !likeAnimSubscription!!.isUnsubscribed) {
            likeAnimSubscription?.unsubscribe()
        }
        isPopupAnimation = false
        startAnimTimes.clear()
    }


    /**
     * 绘制
     *
     * @param canvas 画布
     */
    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        // Built once, on the first draw, from the size at that moment.
        if (this.mPath == null) {
            val start = width / 2.toFloat()
            val startHeight = (height - this.iconSize).toFloat()
            var posY = height - this.iconSize / 2f
            //设想有一个虚拟点在运动，开始创建Icon移动的折线路径
            this.mPath = Path()
            this.mPath?.moveTo(start, posY)
            // Each segment rises by a share of startHeight out of 170 parts, 168 in total, while
            // the sideways swing shrinks from 14 dp to 6 dp. With height 400 and iconSize 90,
            // startHeight is 310, the path starts at y 355, rises about 67.5 px on the first
            // segment and ends near y 48.6.
            val step = 170
            this.mPath?.lineTo(start - dp2px(context, 14f).toFloat(), posY - 37 * startHeight / step)
            posY -= 37 * startHeight / step
            this.mPath?.lineTo(start + dp2px(context, 12f).toFloat(), posY - 35 * startHeight / step)
            posY -= 35 * startHeight / step
            this.mPath?.lineTo(start - dp2px(context, 10f).toFloat(), posY - 38 * startHeight / step)
            posY -= 38 * startHeight / step
            this.mPath?.lineTo(start + dp2px(context, 8f).toFloat(), posY - 28 * startHeight / step)
            posY -= 28 * startHeight / step
            this.mPath?.lineTo(start - dp2px(context, 6f).toFloat(), posY - 30 * startHeight / step)
            //这里MoveTo是为了防止线的闭合
            this.mPath?.moveTo(start, this.iconSize / 2f)
            //把该path与PathMeasure关联起来。
            this.mPathMeasure.setPath(this.mPath, false)
        }

        // Icons past their time stay queued and are drawn at the path end with alpha 0 until the
        // timer completes.
        if (!startAnimTimes.isEmpty()) {
            val curTime = System.currentTimeMillis()
            //path的长度
            val pathLen = this.mPathMeasure.getLength()
            // getLength counts only the first contour, so the trailing moveTo adds no length. An
            // icon queued 650 ms ago has fraction (650 - 100) / 1100 = 0.5, sits 0.5^1.5 ≈ 35%
            // along the path and is drawn with alpha 255 - 0.125 * 255 ≈ 223.
            for (index in startAnimTimes.indices) {
                //开始时间
                val startTime = startAnimTimes[index]
                //动画播放百分比(停留100ms后开始走，再经过1.1秒走完)
                val fractionTime = Math.max(0L, curTime - startTime - ANIMATION_STAY).toFloat() / (ANIMATION_DURATION - ANIMATION_STAY).toFloat()
                //当前持续时间百分比
                val fraction = Math.min(1f, fractionTime)
                //位移变化曲线
                val curDisFraction = (fraction.toDouble().pow(1.5)).toFloat()

                //透明度变化曲线
                val alpha = fraction.toDouble().pow(3.0).toFloat() * 255

                //pathLength:总长度
                //distance:起始点到目标点的距离
                //position:当前的位置坐标
                //tan:该位置的正切值
                this.mPathMeasure.getPosTan(pathLen * curDisFraction, this.position, null)
                // The image follows queue position, so the ninth icon reuses the first image.
                drawIcon(canvas, ICONS[index % ICONS.size], this.position, (255 - alpha).toInt())
            }
        }
    }

    /**
     * 绘制
     *
     * @param canvas   画布
     * @param resId    图片id
     * @param position 图片位置
     * @param alpha    透明度
     */
    private fun drawIcon(canvas: Canvas, resId: Int, position: FloatArray, alpha: Int) {
        // Bounds are a square centred on the path point; the shift halves iconSize, dropping one
        // pixel when it is odd.
        val iconSizeHalf = iconSize shr 1
        val left = ((position[0]) - iconSizeHalf).toInt()
        val top = ((position[1]) - iconSizeHalf).toInt()
        val right = ((position[0]) + iconSizeHalf).toInt()
        val bottom = ((position[1]) + iconSizeHalf).toInt()
        val drawable = this.resources.getDrawable(resId)
        drawable.alpha = alpha
        drawable.setBounds(left, top, right, bottom)
        drawable.draw(canvas)
    }
}
