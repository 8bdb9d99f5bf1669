/*
 * Binds a live-stream feed card showing an optional source label, a user header, the title, a
 * cover picture, the state text and the viewer count. The bound bean is stored in mLiveBean so
 * that the single onClick, registered in onViewCreated for both the whole item and the user
 * header, can log the tap and jump to the bean's action. Exposure writes a show log from the
 * bean's paramMap.
 */
package com.dortefen.homepage.feed.viewholder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedLiveBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.view.FeedTribeTopView
import com.dortefen.homepage.view.TribeTextView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R

class LiveViewHolder(context: Context, view: View?, onDataChangedListener: AbstractViewHolder.OnDataChangedListener, tabName: String) : AbstractViewHolder<FeedLiveBean?>(view, onDataChangedListener), View.OnClickListener {
    var context: Context
    var tabName // 滑动tab标签
            : String
    /**
     * Holds the most recently bound bean for onClick; a tap before any bind sees null.
     */
    private var mLiveBean: FeedLiveBean? = null
    private var fromSourceTv // 资讯分类
            : TextView? = null
    private var userView // 资讯用户view
            : FeedTribeTopView? = null
    private var uninterestIv // 不感兴趣按钮
            : ImageView? = null
    private var titleTv // 标题
            : TribeTextView? = null
    private var liveIv // 直播图片
            : WubaDraweeView? = null
    private var liveCountTv // 观看人数
            : TextView? = null
    private var liveStateTv // 直播状态 直播中 已结束
            : TextView? = null

    init {
        this.context = context
        this.tabName = tabName
    }

    override fun onViewCreated(view: View?) {
        fromSourceTv = view?.findViewById(R.id.tv_feed_item_channel)
        userView = view?.findViewById(R.id.live_user)
        uninterestIv = view?.findViewById(R.id.iv_feed_item_uninterest)
        // The not-interested button is hidden once at creation, and nothing in this class shows it
        // again.
        uninterestIv?.visibility = View.GONE
        titleTv = view?.findViewById(R.id.tv_feed_live_title)
        liveIv = view?.findViewById(R.id.iv_feed_live)
        liveCountTv = view?.findViewById(R.id.tv_live_count)
        liveStateTv = view?.findViewById(R.id.tv_live_state)
        view?.setOnClickListener(this)
        userView?.setOnClickListener(this)
    }

    override fun onBindView(bean: FeedLiveBean?, position: Int) {
        mLiveBean = bean
        // 判断是否显示来源视图
        val showSource = bean?.isShowSource
        // The source label appears only when the flag is true; if the bean or the flag is null,
        // its visibility stays as it was.
        if (bean != null && showSource != null) {
            if (showSource) {
                fromSourceTv?.text = bean.source
                fromSourceTv?.visibility = View.VISIBLE
            } else {
                fromSourceTv?.visibility = View.GONE
            }
        }
        //填充用户区域
        userView?.setUserInfo(bean?.userInfo?.avatar, bean?.userInfo?.vImage, bean?.userInfo?.nickName, bean?.userInfo?.userDesc, bean?.userInfo?.userAction)
        //填充标题
        titleTv?.text = bean?.title
        //填充图片
        liveIv?.setImageURL(bean?.pics?.getOrNull(0))
        //填充直播状态
        liveStateTv?.text = bean?.liveState
        //填充直播观看人数
        if (bean?.liveCount.isNullOrEmpty()) {
            liveCountTv?.visibility = View.GONE
        } else {
            liveCountTv?.visibility = View.VISIBLE
            liveCountTv?.text = bean?.liveCount
        }
    }

    /**
     * Reached from both the item and the user header, so both taps log "liveclick" and open the
     * same action.
     */
    override fun onClick(view: View?) {
        ActionLogUtils.writeActionLogWithMap(context, "main", "liveclick", "-", mLiveBean?.paramMap)
        PageTransferManager.jump(context, Uri.parse(mLiveBean?.action))
    }

    override fun onViewRecycled() {}
    override fun sendExposeActionLog(bean: FeedLiveBean?): Boolean {
        ActionLogUtils.writeActionLogWithMap(context, "main", "liveshow", "-", bean?.paramMap)
        return true
    }
}
