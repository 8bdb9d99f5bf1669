/*
 * Shows a like button with a counter and turns touches on it into likes. A tap adds one like on
 * release; holding past 500 ms starts a timer that adds one like per tick, reports the accumulated
 * count to LiveLikeListener on every other tick and sends the remainder on release. Each added
 * like bumps the counter, pulses the button image and starts a popup in the child
 * LiveLikeAnimView. A delayed message through a weakly held Handler starts the hold timer, and
 * detaching clears the touch flag and disposes the timers.
 */
package com.dortefen.tribe.live.widget

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.rx.utils.RxUtils
import com.dortefen.tribe.R
import com.dortefen.wplayer.widget.TextureRenderView
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LiveLikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnTouchListener {


    /**
     * Collects the hold and preview subscriptions so that detach passes them all to
     * RxUtils.unsubscribeIfNotNull.
     */
    private var mCompositeSubscription: CompositeSubscription? = null

    private var isLikeClickable = true

    companion object {

        private const val MSG_START_UP_NUMBER_AUTO = 0x01

        private const val UP_NUMBER_INTERVAL_MILLS = 500
    }

    private val mHandler = InternalHandler(this)

    private var mLikeNum: Int = 0
    /**
     * Count at the last report; its difference to mLikeNum is what onSendLike has not yet been
     * given.
     */
    private var mLastLikeNum: Int = 0
    private var connManager: ConnectivityManager? = null
    private var mLikeImage: ImageView? = null
    private var mLikeNumText: TextView? = null
    private var mLikeImageLayout: FrameLayout? = null

    private var mLikeAnimView: LiveLikeAnimView? = null

    private var isTouchDown: Boolean = false

    private var isLongTouch: Boolean = false

    /**
     * Likes in the current press: 1 after the down, advanced per hold tick, reset on release; 0 on
     * release means the down was not taken as a like.
     */
    private var mIncrease: Int =0

    private var mLikeState: Int = 0

    private var mAutoIncreaseSubscription: Subscription? = null

    private var mLiveLikeListener: LiveLikeListener? = null

    interface LiveLikeListener {
        fun onTouchLikeView(): Boolean
        fun onLikeIncrease(likeNum: Int)
        fun onSendLike(likeNum: Int)
        fun switchFullScreen(isFull: Boolean)
        fun locateFullScreenButtonInProcess(textureRenderView: TextureRenderView)
    }


    init {
        init(context)
    }


    private fun init(context: Context) {
        View.inflate(context, R.layout.tribe_live_like_layout, this)
        connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        mLikeAnimView = findViewById(R.id.like_anim_view)
        mLikeNumText = findViewById(R.id.like_num_text)
        displayLikeNum(mLikeNum)
        mLikeImageLayout = findViewById(R.id.like_image_layout)
        mLikeImageLayout?.setOnTouchListener(this)
        mLikeImage = findViewById(R.id.like_image)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the flag makes the hold timer's takeWhile stop on its next tick.
        isTouchDown = false
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription)
        mLikeAnimView?.unsubscribeObserver()
    }


    override fun onTouch(v: View, event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            // A listener returning true on down takes over the press: no like starts, and since
            // mIncrease stays 0 the matching up does nothing.
            if (mLiveLikeListener != null && mLiveLikeListener?.onTouchLikeView()!!) {
                return true
            }
        }
        // While likes are disabled every event is still consumed, so the layout's own touch
        // handling does not run.
        if (!isLikeClickable) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchDown = true
                isLongTouch = false
                mIncrease++
                onStartIncrease()
                // 按住超过一定时间后开始自动累加点赞
                mHandler.sendEmptyMessageDelayed(MSG_START_UP_NUMBER_AUTO, 500)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Removing the pending message keeps a quick release from starting a hold;
                // unsubscribing ends a running hold before the final report.
                mHandler.removeMessages(MSG_START_UP_NUMBER_AUTO)
                isTouchDown = false
                mAutoIncreaseSubscription?.unsubscribe()
                onEndIncrease(mIncrease, isLongTouch)
                mIncrease = 0
                return true
            }
            else -> {
            }
        }
        return true
    }

    private fun onStartIncrease() {
        mLastLikeNum = mLikeNum
    }

    /**
     * One hold tick adds one like and reports on odd ticks: ticks 1, 2, 3 report 1 after tick 1
     * and 2 after tick 3; released after tick 2, onEndIncrease sends the remaining 1.
     * onLikeIncrease gets the tick number, not a delta.
     */
    private fun onIncrease(increase: Int) {
        mLikeNum++
        setupLikeState(1)
        displayLikeNum(mLikeNum)
        showLikeImageAnim()
        // 每隔一次上报累计的点赞数
        if (increase % 2 == 1) {
            if (mLiveLikeListener != null) {
                mLiveLikeListener!!.onSendLike(mLikeNum - mLastLikeNum)
            }
            mLastLikeNum = mLikeNum
        }

        mLikeAnimView?.startPopupAnimation()
        mLiveLikeListener?.onLikeIncrease(increase)

    }

    /**
     * A tap adds and reports exactly one like; after a hold only the unreported remainder is sent,
     * none if the last tick already reported.
     */
    private fun onEndIncrease(up: Int, isLong: Boolean) {
        if (up == 0) {
            return
        }
        if (!isLong) {
            mLikeNum++
            setupLikeState(1)
            displayLikeNum(mLikeNum)
            mLiveLikeListener?.onSendLike(1)

            // 每次点赞都触发View的一次执行
            mLikeAnimView?.startPopupAnimation()
            mLiveLikeListener?.onLikeIncrease(1)

            showLikeImageAnim()
        } else if (mLikeNum != mLastLikeNum) {
            mLiveLikeListener?.onSendLike(mLikeNum - mLastLikeNum)
        }

    }

    /**
     * Each call starts a fresh 200 ms pulse to 1.4 times size and back, restarting from 1.0 if one
     * is running.
     */
    private fun showLikeImageAnim() {
        mLikeImage?: return
        val scaleX = ObjectAnimator.ofFloat(mLikeImage as ImageView, "scaleX", 1.0f, 1.4f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(mLikeImage as ImageView, "scaleY", 1.0f, 1.4f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 200
        animatorSet.start()
    }

    private fun startAutoIncrease() {
        // A still-running hold timer is kept; release unsubscribes it, so the next hold builds a
        // new one.
        if (mAutoIncreaseSubscription != null && mAutoIncreaseSubscription != null && !mAutoIncreaseSubscription!!.isUnsubscribed) {
            return
        }
        isLongTouch = true
        // The first tick comes at once, so the first auto like lands 500 ms after the down, then
        // one every 500 ms. takeWhile ends the run on the first tick after detach clears
        // isTouchDown; release also unsubscribes it at once.
        mAutoIncreaseSubscription = Observable.interval(0, UP_NUMBER_INTERVAL_MILLS.toLong(), TimeUnit.MILLISECONDS).takeWhile { isTouchDown }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
            override fun onNext(aLong: Long?) {
                onIncrease(mIncrease)
                mIncrease++
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {

            }


        })

        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription)
        if (mCompositeSubscription != null) {
            mCompositeSubscription!!.add(mAutoIncreaseSubscription)
        }
    }

    fun getLikeState(): Int {
        return mLikeState
    }

    /**
     * Fires eight popups 500 ms apart without changing the count or reporting; the anim view keeps
     * drawing until 1200 ms after the last, about 4.7 s in total.
     */
    fun startPreviewAnimation() {
        val subscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS).take(8).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
            override fun onError(e: Throwable?) {

            }

            override fun onCompleted() {

            }

            override fun onNext(t: Long?) {
                mLikeAnimView?.startPopupAnimation()
            }
        })
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription)
        mCompositeSubscription?.add(subscription)
    }

    fun setLikeClickable(isLikeable: Boolean) {
        isLikeClickable = isLikeable
    }

    fun setupLikeInfo(state: Int, num: Int) {
        setupLikeState(state)
        setupLikeNum(num)
    }

    private fun setupLikeState(state: Int) {
        if (mLikeState == state) {
            return
        }
        mLikeState = state
        if (state == 1) {
            mLikeImage?.setImageResource(R.drawable.tribe_btn_liked)
        } else {
            mLikeImage?.setImageResource(R.drawable.tribe_btn_like)
        }
    }

    /**
     * Only raises the count, so a lower number from outside never undoes likes already shown.
     */
    fun setupLikeNum(likeNum: Int) {
        if (likeNum > mLikeNum) {
            mLikeNum = likeNum
            displayLikeNum(mLikeNum)
        }
    }

    private fun displayLikeNum(likeNum: Int) {
        // From 100000 up the count shows in units of 10000 with one decimal rounded down: 123456
        // becomes 12.3万, 100000 becomes 10.0万.
        if (likeNum >= 100000) {
            val decimalFormat = DecimalFormat("#.0")
            decimalFormat.setRoundingMode(RoundingMode.FLOOR)
            mLikeNumText?.text = String.format("%s万", decimalFormat.format(likeNum / 10000.0))
        } else {
            mLikeNumText?.text = likeNum.toString()
        }
    }

    fun setLiveLikeListener(listener: LiveLikeListener) {
        this.mLiveLikeListener = listener
    }

    /**
     * Holds the view weakly so a pending delayed message does not keep a detached view alive;
     * Handler() binds to the looper of the thread that creates the view.
     */
    private class InternalHandler(view: LiveLikeView) : Handler() {

        private val mView: WeakReference<LiveLikeView>?

        init {
            mView = WeakReference(view)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_START_UP_NUMBER_AUTO) {
                if (mView != null) {
                    val likeView = mView.get()
                    likeView?.startAutoIncrease()
                }
            }
        }

    }

}
