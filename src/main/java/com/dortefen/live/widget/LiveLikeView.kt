/*
 * Shows a like button with a count, and turns presses on it into local likes, count updates and
 * batched send callbacks to a LiveLikeListener. A press schedules a handler message 500 ms out.
 * Releasing before then counts one like, while holding past it starts an RxJava interval that adds
 * a like every 500 ms until release. During a hold, likes are sent as deltas against mLastLikeNum
 * on every other tick, and the rest on release. Each like also pulses the button image and starts
 * a popup in the child LiveLikeAnimView, and streams are gathered in a composite that detaching
 * unsubscribes.
 */
package com.dortefen.live.widget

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
import com.dortefen.wbvideo.R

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

class LiveLikeView : LinearLayout, View.OnTouchListener {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }


    companion object {
        /**
         * Handler message that turns a held press into auto-increase; posted on down, removed on
         * up or cancel.
         */
        private const val MSG_START_UP_NUMBER_AUTO = 1
        private const val UP_NUMBER_INTERVAL_MILLS = 500
    }

    /**
     * When false, onTouch consumes every event and counts nothing.
     */
    private var isLikeClickable = true
    private val mHandler = InternalHandler(this)

    private var mLiveLikeListener: LiveLikeListener? = null

    /**
     * 1 means liked; any other value shows the unliked image.
     */
    private var mLikeState: Int = 0
    /**
     * Count shown in the text; it only grows, both locally and through setupLikeNum.
     */
    private var mLikeNum: Int = 0
    /**
     * Within one press: 1 after down, then one more per auto-increase tick; reset to 0 on up or
     * cancel.
     */
    private var mIncrease: Int = 0
    /**
     * Count already reported through onSendLike; its difference to mLikeNum is what remains
     * unsent.
     */
    private var mLastLikeNum: Int = 0

    /**
     * isLongTouch turns true once auto-increase starts and decides how release is handled;
     * isTouchDown is read by the auto-increase takeWhile to keep that stream running.
     */
    private var isLongTouch: Boolean = false
    private var isTouchDown: Boolean = false


    private var mLikeAnimView: LiveLikeAnimView? = null
    private var mLikeNumText: TextView? = null
    private var mLikeImageLayout: FrameLayout? = null
    private var mLikeImage: ImageView? = null

    private var mAutoIncreaseSubscription: Subscription? = null
    private var mCompositeSubscription: CompositeSubscription? = null
    private var connManager: ConnectivityManager? = null

    private fun init(context: Context) {
        View.inflate(context, R.layout.video_live_like_layout, this)
        connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }

    /**
     * The child views exist only after inflation, so initViews runs here; until then the view
     * fields stay null and the null checks skip their work.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility") private fun initViews() {
        mLikeAnimView = findViewById(R.id.like_anim_view) as LiveLikeAnimView?
        mLikeNumText = findViewById(R.id.like_num_text) as TextView?
        displayLikeNum(mLikeNum)
        mLikeImageLayout = findViewById(R.id.like_image_layout) as FrameLayout?
        mLikeImageLayout?.setOnTouchListener(this)
        mLikeImage = findViewById(R.id.like_image) as ImageView?
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing isTouchDown also ends an auto-increase stream at its next tick through
        // takeWhile.
        isTouchDown = false
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A listener returning true consumes the down untouched; mIncrease stays 0, so the
            // matching up reaches onEndIncrease, which returns at once.
            if (mLiveLikeListener != null && mLiveLikeListener!!.onTouchLikeView()) {
                return true
            }
        }

        // Returning true still keeps the gesture with this view while adding nothing.
        if (!isLikeClickable) {
            return true
        }
        val action = event.getAction()
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchDown = true
                isLongTouch = false
                // Starting from the 0 left by the last release, this makes the press count 1.
                mIncrease = mIncrease + 1
                onStartIncrease()
                // If the finger is still down after 500 ms, InternalHandler calls
                // startAutoIncrease.
                mHandler.sendEmptyMessageDelayed(MSG_START_UP_NUMBER_AUTO, 500)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                mHandler.removeMessages(MSG_START_UP_NUMBER_AUTO)
                isTouchDown = false
                // Unsubscribing here ends the hold's ticks at release instead of at the next
                // takeWhile check.
                mAutoIncreaseSubscription?.unsubscribe()
                onEndIncrease(mIncrease, isLongTouch)
                mIncrease = 0
            } else -> {
            }
        }
        return true
    }

    private fun onStartIncrease() {
        // Marks the count at press start as already sent, the base for the first delta.
        mLastLikeNum = mLikeNum
    }

    /**
     * Adds one like per auto-increase tick. Example from 10 likes: ticks with increase 1, 2, 3, 4
     * raise the count to 14, sending 1 at increase 1 (11 - 10) and 2 at increase 3 (13 - 11);
     * release then sends the remaining 1, for 4 in total.
     */
    private fun onIncrease(increase: Int) {
        mLikeNum = mLikeNum + 1
        setupLikeState(1)
        displayLikeNum(mLikeNum)
        showLikeImageAnim()

        /**
         * 每2次触发才发送一次点赞消息，只传递点赞的差量
         */
        if (increase % 2 == 1) {
            if (mLiveLikeListener != null) {
                mLiveLikeListener!!.onSendLike(mLikeNum - mLastLikeNum)
            }
            mLastLikeNum = mLikeNum
        }

        if (mLikeAnimView != null) {
            mLikeAnimView?.startPopupAnimation()
        }

        if (mLiveLikeListener != null) {
            // Passes the running press count, which grows by one per tick, unlike the fixed 1 of a
            // single tap.
            mLiveLikeListener?.onLikeIncrease(increase)
        }
    }

    /**
     * 结束点赞
     */
    private fun onEndIncrease(increase: Int, isLongTouch: Boolean) {
        // Zero means the down never reached the counting branch, as when the listener consumed it.
        if (increase == 0) {
            return
        }
        // A release before the 500 ms message counts exactly one like and sends 1.
        if (!isLongTouch) {
            // 普通的单击一次的点赞方式
            mLikeNum = mLikeNum + 1
            setupLikeState(1)
            displayLikeNum(mLikeNum)
            if (mLiveLikeListener != null) {
                mLiveLikeListener!!.onSendLike(1)
            }
            if (mLikeAnimView != null) {
                mLikeAnimView?.startPopupAnimation()
            }
            if (mLiveLikeListener != null) {
                mLiveLikeListener?.onLikeIncrease(1)
            }
            showLikeImageAnim()
        } else {
            // 长按连击的增量已在onIncrease中处理，这里只补发剩余的差量
            if (mLikeNum != mLastLikeNum && mLiveLikeListener != null) {
                mLiveLikeListener!!.onSendLike((mLikeNum - mLastLikeNum))
            }
        }
    }

    /**
     * 自身图像的点赞动画
     */
    private fun showLikeImageAnim() {
        val imageView = mLikeImage ?: return

        // Grows the image to 1.4 times its size and back in 200 ms; each like starts a new set.
        val animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.4f, 1f)
        val animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.4f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.duration = 200
        animatorSet.start()

    }

    /**
     * 长按触发连击，按照固定时间间隔触发[onIncrease]增量方法，
     * 直到手指离开或者界面销毁关闭
     */
    private fun startAutoIncrease() {
        // Only one hold stream may run; a message arriving while one is active is ignored.
        if (mAutoIncreaseSubscription != null && (mAutoIncreaseSubscription != null) && !mAutoIncreaseSubscription!!.isUnsubscribed()) {
            return
        }
        isLongTouch = true
        // The first tick fires at once, then every 500 ms. takeWhile ends the stream at the first
        // tick after isTouchDown turns false, as on detach; release also unsubscribes it at once.
        mAutoIncreaseSubscription = Observable.interval(0, UP_NUMBER_INTERVAL_MILLS.toLong(), TimeUnit.MILLISECONDS).takeWhile(object : rx.functions.Func1<Long, Boolean> {
            override fun call(t: Long?): Boolean {
                return isTouchDown
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
            override fun onNext(aLong: Long?) {
                // Uses the press count before incrementing, so the first tick passes 1, the count
                // set on down.
                onIncrease(mIncrease)
                mIncrease = mIncrease + 1
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }
        })
        // The stream joins the composite that onDetachedFromWindow unsubscribes.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription)
        if (mCompositeSubscription != null) {
            mCompositeSubscription!!.add(mAutoIncreaseSubscription)
        }
    }

    /**
     * Bound to the looper of the thread that builds the view. The view is held through a
     * WeakReference, so a queued message does not keep it reachable; if it has been collected, the
     * message is dropped.
     */
    private class InternalHandler internal constructor(view: LiveLikeView) : Handler() {

        private val mView: WeakReference<LiveLikeView>
        init{
            mView = WeakReference<LiveLikeView>(view)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what== MSG_START_UP_NUMBER_AUTO) {
                val view = mView.get()
                if (view != null) {
                    view.startAutoIncrease()
                }
            }
        }
    }


    fun getLikeState(): Int {
        return mLikeState
    }

    /**
     * Shows eight popups 500 ms apart, the first at once, without changing the count or calling
     * the listener; the last starts 3.5 s after the call.
     */
    fun startPreviewAnimation() {
        val subscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .take(8)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long>() {
                    override fun onNext(t: Long?) {
                        if (mLikeAnimView != null) {
                            mLikeAnimView?.startPopupAnimation()
                        }
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                    }
                })
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription)
        if (mCompositeSubscription != null) {
            mCompositeSubscription!!.add(subscription)
        }
    }

    fun setLikeClickable(isLikeClickable: Boolean) {
        this.isLikeClickable = isLikeClickable
    }

    fun setupLikeInfo(likeState: Int, likeNum: Int) {
        setupLikeState(likeState)
        setupLikeNum(likeNum)
    }

    /**
     * Swaps the image only on change: 1 shows the liked drawable, anything else the unliked one.
     */
    private fun setupLikeState(likeState: Int) {
        if (mLikeState == likeState) {
            return
        }
        mLikeState = likeState
        if (likeState == 1) {
            if (mLikeImage != null) {
                this.mLikeImage?.setImageResource(R.drawable.video_btn_liked)
            }
        } else {
            if (mLikeImage != null) {
                this.mLikeImage?.setImageResource(R.drawable.video_btn_like)
            }
        }
    }

    fun setupLikeNum(likeNum: Int) {
        // A lower or equal count is ignored, so an incoming value never rolls back likes added
        // locally.
        if (likeNum > mLikeNum) {
            this.mLikeNum = likeNum
            displayLikeNum(likeNum)
        }
    }

    private fun displayLikeNum(likeNum: Int) {
        // From 100000 up, the count is shown in units of ten thousand with one decimal, rounded
        // down: 123456 gives 12.3456, shown as 12.3万. Below that, the plain number is shown.
        if (likeNum >= 100000) {
            val df = DecimalFormat("#.0")
            df.roundingMode = RoundingMode.FLOOR
            if (mLikeNumText != null) {
                mLikeNumText!!.text = String.format("%s万", df.format(likeNum / 10000.0))
            }
        } else {
            if (mLikeNumText != null) {
                mLikeNumText!!.text = likeNum.toString()
            }
        }
    }

    fun setLiveLikeListener(listener: LiveLikeListener) {
        mLiveLikeListener = listener
    }

    /**
     * Callbacks for the host, all invoked on the main thread, either from touch events or from
     * streams observed on the main thread.
     */
    interface LiveLikeListener {
        /**
         * 触摸点赞控件
         * @return 如果返回true，表示拦截这个点击事件，不再执行后续的点赞逻辑
         */
        fun onTouchLikeView(): Boolean

        /**
         * 发送点赞数量

         * @param likeNum 本次需要发送的点赞差量
         */
        fun onSendLike(likeNum: Int)

        /**
         * 本地点赞增加时回调

         * @param likeNum 本次点赞的增量计数
         */
        fun onLikeIncrease(likeNum: Int)
    }


}
