/*
 * Binds a text-only town feed item: tag, title and subtitle from a FeedTownBean, with
 * TownHolderUtil handling tag styling, subtitle text, click navigation and exposure logging. The
 * whole item view is clickable, and both the click and the exposure log use the bean saved by the
 * latest onBindView.
 */
package com.dortefen.homepage.feed.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dortefen.homepage.data.bean.FeedTownBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.TownHolderUtil
import com.dortefen.mainframe.R

class TownNormalViewHolder(view: View) : AbstractViewHolder<FeedTownBean>(view), View.OnClickListener {

    private var mSubTitleTv: TextView? = null
    private var mTagTv: TextView? = null
    private var mTitleTv: TextView? = null

    private var mTownBean: FeedTownBean? = null

    override fun onViewCreated(view: View?) {
        mTagTv = view?.findViewById(R.id.tv_tag)
        mTitleTv = view?.findViewById(R.id.tv_title)
        mSubTitleTv = view?.findViewById(R.id.sub_title)
        view?.setOnClickListener(this)
    }

    override fun onBindView(bean: FeedTownBean?, position: Int) {
        this.mTownBean = bean
        // Without tag text the tag is hidden and the title set directly, a null or empty title
        // becoming an empty string; with tag text, initTag fills both the tag and the title.
        if (TextUtils.isEmpty(bean?.tag?.text)) {
            mTagTv?.visibility = View.GONE
            mTitleTv?.text = if (TextUtils.isEmpty(bean?.title)) "" else bean?.title
        } else {
            mTagTv?.visibility = View.VISIBLE
            TownHolderUtil.initTag(bean, mTagTv, mTitleTv)
        }
        TownHolderUtil.setTextView(mSubTitleTv, bean?.subtitle)
    }

    override fun onClick(v: View?) {
        TownHolderUtil.onContentClick(v?.context, mTownBean)
    }

    override fun sendExposeActionLog(bean: FeedTownBean?): Boolean {
        // Logs mTownBean, the bean from the last onBindView, not the bean argument.
        TownHolderUtil.showActionLog(mTitleTv?.context, mTownBean)
        return true
    }

    override fun onViewRecycled() {
    }
}
