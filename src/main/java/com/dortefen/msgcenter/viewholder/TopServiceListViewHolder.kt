/*
 * Shows a horizontally scrolling row of service entries inside a message center list. Each entry
 * has an icon and a title, and when flagged it also shows a red dot, a Lottie animation and a
 * pulsing icon. The outer holder takes a message group, hands its msgList to the inner
 * ServiceAdapter, and after each rebind restores the last saved scroll position. A scroll listener
 * saves that position whenever scrolling stops. Clicks go to the listener set through
 * setClickListener, and a click also stops that entry's animation.
 */
package com.dortefen.msgcenter.viewholder

import android.animation.ValueAnimator
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.imsg.msgcenter.bean.MessageBean
import com.dortefen.mainframe.R
import com.dortefen.msgcenter.adapter.MessageCenterAdapter
import com.dortefen.msgcenter.record.MessageCenterActionLog
import com.dortefen.utils.ScreenUtils

open class TopServiceListViewHolder(view: View) : AbsMsgCenterItemViewHolder(view) {

    /**
     * The holder's view must itself be a RecyclerView; any other view makes this cast throw.
     */
    var recyclerView: RecyclerView = view as RecyclerView

    var serviceAdapter: ServiceAdapter = ServiceAdapter()

    /**
     * Together with offset, this is the adapter position and left edge in pixels of the first
     * visible child, saved when scrolling goes idle; both start at 0, so the first bind shows the
     * start of the row.
     */
    var lastPosition=0
    var offset=0

    init {
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = serviceAdapter
            isNestedScrollingEnabled=false

            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState==RecyclerView.SCROLL_STATE_IDLE){
                        recyclerView.layoutManager!!.let {
                            // Child 0 is the leftmost laid-out item here, and its left can be
                            // negative when it is partly scrolled out, for example -40 if 40 px
                            // are hidden.
                            val top =it.getChildAt(0)
                            if (top!=null){
                                offset=top.left
                                lastPosition=it.getPosition(top)
                            }
                        }
                    }

                }
            })
        }
        MessageCenterActionLog.setupServiceRvExpose(recyclerView, serviceAdapter)
    }

    override fun onBindViewHolder(
        message: MessageBean.Message,
        position: Int
    ) {
        super.onBindViewHolder(message, position)
        // Throws if the bound message is not a MessageGroup.
        serviceAdapter.list =
            (message as MessageBean.MessageGroup).msgList
        // Rebinds every entry, so each one re-runs refresh and restarts or releases its animation
        // from the current showRed flag.
        serviceAdapter.notifyDataSetChanged()
        MessageCenterActionLog.setupCurrentServiceRvExpose(recyclerView, serviceAdapter)
        //禁止位置移动（调用该方法避免刷新会跳回到第一个item的问题）
        (recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(lastPosition, offset)
    }

    /**
     * Stored on the inner adapter and read only at click time, so it also reaches entries bound
     * before it was set.
     */
    override fun setClickListener(listener: MessageCenterAdapter.OnItemClickListener) {
        serviceAdapter.listener=listener
    }

    class ServiceAdapter : RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

        var listener: MessageCenterAdapter.OnItemClickListener?=null

        var list: List<MessageBean.Message>? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.layout_home_message_top_service_item,
                    parent,
                    false
                )
            return ViewHolder(view)
        }

        /**
         * The list must be set before the adapter is queried; a null list throws here.
         */
        override fun getItemCount() = list!!.size

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            holder.refresh(list?.get(position))
            // The lambda keeps the position from bind time; after reporting the click it hides the
            // dot and animation locally, but showRed in the data is unchanged, so a later rebind
            // shows them again.
            holder.itemView.setOnClickListener {
                listener?.onClick(holder.itemView, list?.get(
                    position))
                holder.releaseAnim()
            }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var iconView: WubaDraweeView? = null

            var nameView: TextView? = null

            var lottieView: LottieAnimationView? = null

            var redView: View? = null

            var serviceData: MessageBean.Message? = null

            var animator: ValueAnimator? = null

            init {
                // Each entry is two ninths of the screen width, so four and a half fit; on a 1080
                // px screen that is 1080 * 2 / 9 = 240 px.
                view.layoutParams.width =
                    ScreenUtils.getScreenWidth(view.context) * 2 / 9
                initView(view)
                // Pauses the pulse while the entry is off the window and resumes it when it is
                // attached again.
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        animator?.resume()
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        animator?.pause()
                    }
                })
            }

            private fun initView(view: View) {
                iconView =
                    view.findViewById(
                        R.id.iv_service_icon
                    )
                nameView =
                    view.findViewById(
                        R.id.tv_service_text
                    )
                lottieView =
                    view.findViewById(
                        R.id.v_service_lottie
                    )
                redView =
                    view.findViewById(
                        R.id.v_service_red
                    )
            }

            fun refresh(serviceItemBean: MessageBean.Message?) {
                serviceData = serviceItemBean
                iconView?.setImageURI(
                    Uri.parse(serviceData?.imageUrl)
                )
                nameView?.text = serviceData?.title
                (if (serviceData!!.showRed) {
                    showAnim()
                } else {
                    releaseAnim()
                })
            }

            //显示气泡和头像放大缩小动画
            fun showAnim() {
                redView?.visibility = View.VISIBLE
                lottieView?.visibility = View.VISIBLE
                lottieView?.playAnimation()
                // Creates the animator only on first use, so start restarts the same instance each
                // time.
                initAvatarAnim()
                animator?.start()
            }

            //释放气泡和头像放大缩小动画
            fun releaseAnim() {
                redView?.visibility = View.GONE
                // Cancel leaves the scale wherever the animation was, so both axes are reset to 1
                // explicitly below.
                animator?.cancel()
                iconView?.let {
                    it.scaleX = 1f
                    it.scaleY = 1f
                }
                lottieView?.let {
                    it.cancelAnimation()
                    // INVISIBLE keeps the Lottie view's space in the layout, while the red dot
                    // above is removed with GONE.
                    it.visibility = View.INVISIBLE
                }
            }

            private fun initAvatarAnim() {
                // One animator per holder; its update listener writes to this holder's iconView.
                if (animator != null) {
                    return
                }

                animator =
                    ValueAnimator.ofFloat(1f, 0.96f, 1f).setDuration(1500).apply {
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.RESTART
                        addUpdateListener { animator: ValueAnimator ->
                            iconView?.let {
                                it.scaleX = animator.animatedValue as Float
                                it.scaleY = animator.animatedValue as Float
                            }
                        }
                    }
            }
        }
    }
}
