/*
 * Fills a town post card with source, title, subtitle, location, an optional picture and a price
 * split into value and unit. It also wires the negative-feedback icon and an item click that logs
 * and then jumps to the post's jumpAction. onViewCreated caches the child views in nullable
 * fields, and onBindView reaches them only through safe calls, so a bind before those lookups sets
 * nothing. genActionLogMap builds the parameters shared by the click log and the exposure log in
 * sendExposeActionLog.
 */
package com.dortefen.homepage.feed.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedTownPostBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R

class TownPostViewHolder(view: View?, dataChangedListener: AbstractViewHolder.OnDataChangedListener, var tabName: String) :
    AbstractViewHolder<FeedTownPostBean>(view, dataChangedListener) {
    private var sourceView: TextView? = null
    private var unInterestView: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var locationView: TextView? = null
    private var picView: WubaDraweeView? = null
    private var priceView: TextView? = null
    private var priceUnitView: TextView? = null

    override fun onViewCreated(view: View?) {
        sourceView = view?.findViewById(R.id.tv_feed_item_channel)
        unInterestView = view?.findViewById(R.id.iv_feed_item_uninterest)
        titleView = view?.findViewById(R.id.tv_town_post_title)
        subTitleView = view?.findViewById(R.id.tv_town_post_subtitle)
        locationView = view?.findViewById(R.id.tv_town_post_location)
        picView = view?.findViewById(R.id.img_town_post_pic)
        priceView = view?.findViewById(R.id.tv_town_post_price)
        priceUnitView = view?.findViewById(R.id.tv_town_post_unit)
    }

    override fun onBindView(data: FeedTownPostBean?, position: Int) {
        sourceView?.text = data?.source
        titleView?.text = data?.title
        subTitleView?.text = data?.subTitle
        locationView?.text = data?.location
        // The picture is hidden on every bind, so a reused holder that showed an image for an
        // earlier post stays hidden when this post has no picUrl.
        picView?.visibility = View.GONE
        val picUrl = data?.picUrl
        if (!TextUtils.isEmpty(picUrl)) {
            picView?.visibility = View.VISIBLE
            picView?.setImageURL(picUrl)
        }
        val price = data?.price
        if (price.isNullOrEmpty()) {
            // Both texts are cleared rather than left alone, so a reused view never keeps an
            // earlier post's price.
            priceView?.text = ""
            priceUnitView?.text = ""
        } else {
            // price comes as "value,unit"
            val split = data?.price?.split(",")
            if (split != null) {
                if (split.isNotEmpty()) {
                    priceView?.text = split[0]
                } else {
                    priceView?.text = ""
                }
                if (split.size > 1) {
                    priceUnitView?.text = split[1]
                } else {
                    priceUnitView?.text = ""
                }
            }
        }

        // This event is written on every bind of the item, not only the first time it appears.
        ActionLogUtils.writeActionLog("main", "townuninteresticonshow", "-")
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(itemView.context, unInterestView,
                data, position, mOnDataChangedListener, tabName)
        // The listener is replaced on each bind, so it captures this bind's position and data.
        itemView.setOnClickListener {
            ActionLogUtils.writeActionLogNCWithMap(itemView.context,"main", "townclick", genActionLogMap(position,data))
            PageTransferManager.jump(itemView.context, data?.jumpAction)
        }
    }

    /**
     * rank is 1-based, so position 0 is logged as rank 1. A post with no abrecomparam logs an
     * empty recommend_id.
     */
    private fun genActionLogMap(position:Int,data: FeedTownPostBean?) : HashMap<String, Any> {
        val hashMap = HashMap<String, Any>()
        hashMap["cate"] = "1000005/1000002/1000003/home_renting"
        hashMap["rank"] = position+1
        hashMap["recommend_id"] = data?.abrecomparam ?: ""
        hashMap["tabname"] = tabName
        return hashMap
    }

    override fun onViewRecycled() {

    }

    override fun sendExposeActionLog(data: FeedTownPostBean?): Boolean {
        // Uses the holder's position property instead of an index passed in, and returns true
        // after each write.
        ActionLogUtils.writeActionLogWithMap(itemView.context,
                "main", "townshow", "-", genActionLogMap(position,data))
        return true
    }
}
