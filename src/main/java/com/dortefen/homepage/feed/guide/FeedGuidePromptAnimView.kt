/*
 * Shows a feed guide prompt in timed stages: the view slides up and fades in, plays a Lottie
 * animation carrying the given text, then slides down, fades out and hides itself. On API 22 and
 * below it fades a separate text view in and out instead, holding it for five seconds between the
 * two fades. startWithAnim starts the chain, and each stage's end listener starts the next one.
 * cancelAnim cancels the two animator sets and the Lottie playback. OnPromptCallback hears start,
 * end and clicks, and the Lottie view forwards clicks only while its progress is inside a
 * configured window.
 */
package com.dortefen.homepage.feed.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.dortefen.commons.log.LOGGER
import com.dortefen.mainframe.R

internal class FeedGuidePromptAnimView : FrameLayout {

    /**
     * May be null, and every notification is then skipped.
     */
    private var onPromptCallback: OnPromptCallback? = null
    /**
     * Set by startWithAnim; shown in the lollipop text view or written into the Lottie
     * composition's text.
     */
    private var placeholderText: String? = null

    /**
     * Both sets are kept so that a restart or cancelAnim can cancel the running set before it is
     * replaced.
     */
    private var appearAnimatorSet: AnimatorSet? = null
    private var disappearAnimatorSet: AnimatorSet? = null

    /**
     * Visible only during the appear stage on the newer path, and hidden once Lottie takes over.
     */
    internal var substituteView: View? = null
    private var substituteArrowView: View? = null
    private var lottieAnimationView: LottieAnimationView? = null
    /**
     * Rewritten on every Lottie frame and read by the Lottie click listener.
     */
    private var isLottieClickable: Boolean = false

    /**
     * Recomputed by each startWithAnim; every later stage branches on it.
     */
    internal var useLollipopMR1Anim = false
    internal var animationLollipopView: View? = null
    private var animationLollipopTextView: TextView? = null

    /**
     * Bounds are inclusive: with the window 0.18 to 0.55, a fraction of 0.3 returns true and 0.6
     * returns false; an empty interval array always returns false.
     */
    private fun isClickableInterval(fraction: Float): Boolean {
        val intervalSize = LOTTIE_CLICKABLE_INTERVAL.size
        for (i in 0 until intervalSize) {
            if (fraction >= LOTTIE_CLICKABLE_INTERVAL[i][0]
                && fraction <= LOTTIE_CLICKABLE_INTERVAL[i][1]) {
                return true
            }
        }
        return false
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        init(context)
    }

    private fun init(context: Context) {
        // The layout is inflated into this view, so the findViewById calls below search it; they
        // are nullable, so every later use is null-safe.
        inflate(context, R.layout.feed_guide_prompt_anim_view, this)

        substituteView = findViewById(R.id.home_feed_guide_substitute)
        substituteArrowView = findViewById(R.id.home_feed_guide_substitute_arrow)
        lottieAnimationView = findViewById(R.id.home_feed_guide_animation_view)
        substituteView?.setOnClickListener {
            LOGGER.i(TAG, "substitute click.")
            onPromptCallback?.onPromptClicked()
        }
        // The Lottie view always takes the click, but it forwards the click only while the current
        // frame is inside the clickable window.
        lottieAnimationView?.setOnClickListener {
            LOGGER.i(TAG, "try click.")
            if (isLottieClickable) {
                onPromptCallback?.onPromptClicked()
            }
        }

        animationLollipopView = findViewById(R.id.home_feed_guide_lollipop_mr1)
        animationLollipopTextView = findViewById(R.id.home_feed_guide_lollipop_mr1_text)
        animationLollipopView?.setOnClickListener {
            LOGGER.i(TAG, "anim view lollipop click.")
            onPromptCallback?.onPromptClicked()
        }
    }

    fun setOnPromptCallback(onPromptCallback: OnPromptCallback) {
        this.onPromptCallback = onPromptCallback
    }

    fun startWithAnim(text: String) {
        placeholderText = text
        useLollipopMR1Anim = useLollipopMR1Anim()
        if (useLollipopMR1Anim) {
            animationLollipopTextView?.text = placeholderText
        }

        // Fires right away, before the posted appear animation begins.
        onPromptCallback?.onPromptAnimStart()

        // Posting defers the appear animation to a later message, giving layout a chance to set
        // height, which the slide distance is based on.
        post {
            startAppearAnim()
        }
    }

    fun cancelAnim() {
        LOGGER.i(TAG, "cancelAnim.")

        cancelAnimation(appearAnimatorSet)
        cancelAnimation(disappearAnimatorSet)
        cancelAnimation(lottieAnimationView)
    }

    private fun startAppearAnim() {
        LOGGER.i(TAG, "startAppearAnim.")

        val objectAnimationY: ObjectAnimator?
        if (!useLollipopMR1Anim) {
            val viewH = height
            // The view starts two heights below its resting place; for example, with a height of
            // 120 it slides from 240 to 0.
            objectAnimationY = ObjectAnimator.ofFloat(this, "translationY", (viewH * 2).toFloat(), 0f)
            objectAnimationY?.interpolator = AccelerateDecelerateInterpolator()
            objectAnimationY?.addUpdateListener {
                val value = it.animatedValue as Float
                // The arrow is hidden once the view comes within one height of rest, e.g. below
                // 120 for a height of 120.
                if (value < viewH) {
                    setGone(substituteArrowView)
                }
            }
        } else {
            objectAnimationY = null
        }
        val objectAnimationAlpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)

        // Cancelling the previous set makes its own listener record the cancel and skip its
        // follow-up step.
        cancelAnimation(appearAnimatorSet)
        appearAnimatorSet = AnimatorSet()
        if (useLollipopMR1Anim) {
            appearAnimatorSet?.playTogether(objectAnimationAlpha)
        } else {
            appearAnimatorSet?.playTogether(objectAnimationY, objectAnimationAlpha)
        }
        // The lollipop fade takes 600 ms; the slide and fade take 300 ms.
        appearAnimatorSet?.duration = if (useLollipopMR1Anim) 600L else 300L
        appearAnimatorSet?.addListener(object : AnimatorAdapter() {
            // A cancelled set still reports its end, which must not start the next step.
            private var isCanceled = false

            override fun onAnimationStart(animation: Animator) {
                if (useLollipopMR1Anim) {
                    setVisible(animationLollipopView)
                } else {
                    setVisible(substituteView)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                isCanceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (isCanceled) {
                    return
                }
                if (useLollipopMR1Anim) {
                    // The lollipop path has no Lottie stage, so the prompt stays fully shown for
                    // 5000 ms before fading out.
                    postDelayed({
                        startDisappearAnim()
                    }, 5000)
                } else {
                    // The substitute view is hidden so that only the Lottie view is seen while it
                    // plays.
                    setGone(substituteView)
                    startLottieAnim()
                }
            }
        })
        appearAnimatorSet?.start()
    }

    internal fun startLottieAnim() {
        LOGGER.i(TAG, "startLottieAnim.")

        // Stops any playback still running before the text and listeners are set up again.
        cancelAnimation(lottieAnimationView)

        setVisible(lottieAnimationView)
        val textDelegate = TextDelegate(lottieAnimationView)
        lottieAnimationView?.setTextDelegate(textDelegate)
        // Replaces text in the composition whose source value is textPlaceholder with the prompt
        // text; a null placeholderText is passed through as is.
        textDelegate.setText("textPlaceholder", placeholderText)

        lottieAnimationView?.addAnimatorListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The end of Lottie playback starts the final stage.
                startDisappearAnim()
            }
        })
        lottieAnimationView?.addAnimatorUpdateListener {
            // The update listener refreshes clickability from the current progress on each frame.
            isLottieClickable = isClickableInterval(it.animatedFraction)
        }
        lottieAnimationView?.playAnimation()
    }

    internal fun startDisappearAnim() {
        LOGGER.i(TAG, "startDisappearAnim.")
        val objectAnimationY: ObjectAnimator?
        if (!useLollipopMR1Anim) {
            // Slides down by one height while fading out; it ends below rest, not at the
            // two-height start point.
            objectAnimationY = ObjectAnimator.ofFloat(this, "translationY", 0f, height.toFloat())
            objectAnimationY?.interpolator = AccelerateDecelerateInterpolator()
        } else {
            objectAnimationY = null
        }
        val objectAnimationAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)

        cancelAnimation(disappearAnimatorSet)
        disappearAnimatorSet = AnimatorSet()
        if (useLollipopMR1Anim) {
            disappearAnimatorSet?.playTogether(objectAnimationAlpha)
        } else {
            disappearAnimatorSet?.playTogether(objectAnimationY, objectAnimationAlpha)
        }
        // The lollipop fade takes 600 ms; the slide and fade take 400 ms.
        disappearAnimatorSet?.duration = if (useLollipopMR1Anim) 600L else 400L
        disappearAnimatorSet?.addListener(object : AnimatorAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hides the whole view once it has faded, then reports the end.
                setGone(this@FeedGuidePromptAnimView)
                onPromptCallback?.onPromptAnimEnd()
            }
        })
        disappearAnimatorSet?.start()
    }

    /**
     * No-op listener, so anonymous listeners override only the callbacks they need.
     */
    internal open class AnimatorAdapter : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * onPromptAnimStart comes from startWithAnim and onPromptAnimEnd after the disappear set ends.
     * onPromptClicked comes from whichever of the three click listeners fires.
     */
    interface OnPromptCallback {
        fun onPromptAnimStart()
        fun onPromptAnimEnd()
        fun onPromptClicked()
    }

    companion object {
        private const val TAG = "FeedGuidePromptAnimView"

        // Animation fraction ranges during which the lottie view accepts clicks
        private val LOTTIE_CLICKABLE_INTERVAL = arrayOf(
            floatArrayOf(0.18f, 0.55f)
        )

        /**
         * Only a non-null view whose visibility differs is changed.
         */
        private fun setVisible(view: View?) {
            if (view?.visibility != View.VISIBLE && view != null) {
                view?.visibility = View.VISIBLE
            }
        }

        /**
         * Same guard as setVisible, for GONE.
         */
        private fun setGone(view: View?) {
            if (view?.visibility != View.GONE && view != null) {
                view?.visibility = View.GONE
            }
        }

        private fun cancelAnimation(animator: Animator?) {
            animator?.cancel()
        }

        /**
         * Cancels the Lottie view only while it is animating.
         */
        private fun cancelAnimation(lottieAnimationView: LottieAnimationView?) {
            if (lottieAnimationView?.isAnimating == true) {
                lottieAnimationView.cancelAnimation()
            }
        }

        private fun useLollipopMR1Anim(): Boolean {
            // True for API levels up to and including 22.
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
        }
    }
}
