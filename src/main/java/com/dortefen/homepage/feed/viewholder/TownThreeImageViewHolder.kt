/*
 * Shows a town card with an optional bracketed tag, a title, a subtitle and up to three images.
 * Setting text and images, handling clicks and logging exposure are all handed to TownHolderUtil.
 * onBindView stores the bean in mTownBean. The item click registered once in onViewCreated and the
 * exposure log both read that field, so they act on whichever item was bound most recently.
 */
package com.dortefen.homepage.feed.viewholder

import android.view.View
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedTownBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.TownHolderUtil
import com.dortefen.mainframe.R
import com.dortefen.todaynews.view.RatioWubaDraweeView

class TownThreeImageViewHolder(view: View) : AbstractViewHolder<FeedTownBean>(view), View.OnClickListener {

    private var mTownBean: FeedTownBean? = null
    private var img1: WubaDraweeView? = null
    private var img2: WubaDraweeView? = null
    private var img3: WubaDraweeView? = null
    private var mTagTv: TextView? = null
    private var mTitleTv: TextView? = null
    private var mSubTitleTv: TextView? = null

    override fun onViewCreated(view: View?) {
        // The views are looked up as RatioWubaDraweeView and stored in WubaDraweeView fields,
        // which compiles only because the first type is a subtype of the second.
        img1 = view?.findViewById<RatioWubaDraweeView>(R.id.img1)
        img2 = view?.findViewById<RatioWubaDraweeView>(R.id.img2)
        img3 = view?.findViewById<RatioWubaDraweeView>(R.id.img3)
        mTagTv = view?.findViewById(R.id.tv_tag)
        mTitleTv = view?.findViewById(R.id.tv_title)
        mSubTitleTv = view?.findViewById(R.id.sub_title)
        view?.setOnClickListener(this)
    }

    override fun onBindView(data: FeedTownBean?, position: Int) {
        mTownBean = data

        val tag = data?.tag
        if (tag?.text.isNullOrEmpty()) {
            mTagTv?.visibility = View.GONE
        } else {
            mTagTv?.visibility = View.VISIBLE
            // For example, a tag whose text is "New" is shown as 「New」.
            mTagTv?.text = "「${tag?.text}」"
        }
        TownHolderUtil.setTextView(mSubTitleTv, data?.subtitle)
        TownHolderUtil.setTextView(mTitleTv, data?.title)
        // When imgs holds fewer than three entries, the missing ones are passed as null, as when
        // imgs is absent.
        TownHolderUtil.setImage(img1, data?.imgs?.getOrNull(0))
        TownHolderUtil.setImage(img2, data?.imgs?.getOrNull(1))
        TownHolderUtil.setImage(img3, data?.imgs?.getOrNull(2))
    }

    override fun onViewRecycled() {

    }

    override fun onClick(v: View?) {
        TownHolderUtil.onContentClick(v?.context, mTownBean)
    }

    override fun sendExposeActionLog(data: FeedTownBean?): Boolean {
        // The data argument is ignored and mTownBean is logged. The context comes from the title
        // view, so a missing title view passes a null context.
        TownHolderUtil.showActionLog(mTitleTv?.context, mTownBean)
        return true
    }
}
