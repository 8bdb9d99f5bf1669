/*
 * Binds a live-stream card: the avatar through a Fresco controller, the nickname, the title, the
 * first picture and the live-state label. The root view's click listener is this object, set once
 * in onViewCreated. onClick reads mLiveBean, which each onBindView overwrites, so it logs and
 * jumps for whichever item was bound last. Avatar and name listeners are replaced on every bind
 * and open the user page without logging.
 */
package com.dortefen.homepage.feed.viewholder.staggered

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.interfaces.DraweeController
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedLiveBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R

class LiveStaggeredViewHolder(var context: Context, itemView: View?, var tabName: String ): View.OnClickListener,
    AbstractViewHolder<FeedLiveBean>(itemView) {
    //直播切面布局
    private var avatarIv: WubaDraweeView? = null
    private var nameTv: TextView? = null
    private var titleTv: TextView? = null
    private var liveIv: WubaDraweeView? = null
    private var liveStateTv: TextView? = null
    /**
     * This is the bean from the latest bind; onClick reads it because the root listener is
     * attached only once.
     */
    private var mLiveBean: FeedLiveBean? = null

    override fun onViewCreated(view: View?) {
        avatarIv = view?.findViewById(R.id.iv_feed_live_avator)
        nameTv = view?.findViewById(R.id.tv_feed_live_name)
        titleTv = view?.findViewById(R.id.tv_feed_live_title)
        liveIv = view?.findViewById(R.id.iv_feed_live)
        liveStateTv = view?.findViewById(R.id.tv_live_state)
        view?.setOnClickListener(this)
    }

    override fun onBindView(bean: FeedLiveBean?, position: Int) {
        mLiveBean = bean
        // A new controller is built on every bind; auto-playing animations makes animated avatars
        // move.
        val builder: PipelineDraweeControllerBuilder = FrescoWubaCore.newDraweeControllerBuilder()
        val controller: DraweeController = builder
            .setUri(UriUtil.parseUri(bean?.userInfo?.avatar))
            .setAutoPlayAnimations(true)
            .build()
        avatarIv?.controller = controller
        nameTv?.text = bean?.userInfo?.nickName
        titleTv?.text = bean?.title

        if (liveIv != null) {
            // firstOrNull passes null when pics is null or empty.
            liveIv?.setImageURL(bean?.pics?.firstOrNull())
        }
        liveStateTv?.text = bean?.liveState

        avatarIv?.setOnClickListener {
            PageTransferManager.jump(context, Uri.parse(bean?.userInfo?.userAction ?: ""))
        }
        nameTv?.setOnClickListener {
            PageTransferManager.jump(context, Uri.parse(bean?.userInfo?.userAction ?: ""))
        }
    }

    override fun onClick(v: View?) {
        // The "liveclick" event is logged before the jump, using the bean's paramMap.
        ActionLogUtils.writeActionLogWithMap(context, "main", "liveclick", "-", mLiveBean?.paramMap)
        PageTransferManager.jump(context, Uri.parse(mLiveBean?.action))
    }

    /**
     * Returns true after writing the "liveshow" exposure event.
     */
    override fun sendExposeActionLog(bean: FeedLiveBean?): Boolean {
        ActionLogUtils.writeActionLogWithMap(context, "main", "liveshow", "-", bean?.paramMap)
        return true
    }

    override fun onViewRecycled() {
    }
}
