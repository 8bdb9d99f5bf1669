package com.dortefen.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class AutoPollRecyclerView : RecyclerView {

    /** control the roll of RecyclerView */
    private var canRun = false

    /**
     * if the RecyclerView is running.
     * make sure when you reposition the RecyclerView, call [stop] to release some pointer
     */
    private var running: Boolean = false

    /** the task of run the Recycler, run at post delay  */
    var autoPollTask: AutoPollTask = AutoPollTask(this)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Stopping first clears any pending task, so calling start twice never leaves two
     * self-reposting chains running at once.
     */
    fun start() {
        if (running) {
            stop()
        }
        canRun = true
        running = true
        postDelayed(autoPollTask, TIME_AUTO_POLL)
    }

    fun stop() {
        running = false
        removeCallbacks(autoPollTask)
    }

    class AutoPollTask(reference: AutoPollRecyclerView) : Runnable {
        private val mReference: WeakReference<AutoPollRecyclerView>

        init {
            // 使用WeakReference弱引用持有外部类引用->防止内存泄漏
            mReference = WeakReference(reference)
        }

        /**
         * Each run scrolls 1px on both axes and reposts itself every 10 ms. The chain ends at the
         * first run after running or canRun turns false, or once the view is gone.
         */
        override fun run() {
            val recyclerView = mReference.get()
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                recyclerView.scrollBy(1, 1)
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL)
            }
        }

    }

    companion object {
        private const val TIME_AUTO_POLL = 10L
    }
}
