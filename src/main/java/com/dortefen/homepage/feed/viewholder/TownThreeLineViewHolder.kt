/*
 * Shows a town card with an optional tag, a title, a subtitle and two content lines. Each content
 * line is hidden when its text is empty and otherwise takes its colour from its own textColor. As
 * in the three-image card, onBindView stores the bean in mTownBean. The click listener registered
 * once in onViewCreated and the exposure log both read that field, so they follow the latest bind.
 */
package com.dortefen.homepage.feed.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.dortefen.homepage.data.bean.FeedTownBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.TownHolderUtil
import com.dortefen.mainframe.R

class TownThreeLineViewHolder(view: View) : AbstractViewHolder<FeedTownBean>(view), View.OnClickListener {
    private var mTownBean: FeedTownBean? = null
    private var mTagTv: TextView? = null
    private var mTitleTv: TextView? = null
    private var mSubTitleTv: TextView? = null
    private var mContent1Tv: TextView? = null
    private var mContent2Tv: TextView? = null
    override fun onViewCreated(view: View?) {
        mTagTv = view?.findViewById(R.id.tv_tag)
        mTitleTv = view?.findViewById(R.id.tv_title)
        mSubTitleTv = view?.findViewById(R.id.sub_title)
        mContent1Tv = view?.findViewById(R.id.tv_content1)
        mContent2Tv = view?.findViewById(R.id.tv_content2)
        view?.setOnClickListener(this)
    }

    override fun onBindView(data: FeedTownBean?, position: Int) {
        mTownBean = data
        val tag = data?.tag
        if (tag?.text.isNullOrEmpty()) {
            mTagTv?.visibility = View.GONE
        } else {
            mTagTv?.visibility = View.VISIBLE
            // Unlike the three-image card, the tag text is shown without brackets.
            mTagTv?.text = tag?.text
        }
        TownHolderUtil.setTextView(mSubTitleTv, data?.subtitle)
        TownHolderUtil.setTextView(mTitleTv, data?.title)
        setContent(mContent1Tv, data?.content1)
        setContent(mContent2Tv, data?.content2)
    }

    override fun onViewRecycled() {

    }

    override fun onClick(v: View?) {
        TownHolderUtil.onContentClick(v?.context, mTownBean)
    }

    /**
     * Hides tv when content is null or its text is empty. Otherwise it shows the text and tries to
     * apply the parsed colour.
     */
    private fun setContent(tv: TextView?, content: FeedTownBean.Content?) {
        if (content?.text.isNullOrEmpty()) {
            tv?.visibility = View.GONE
        } else {
            // A view that was hidden on an earlier bind is made visible again here, so a reused
            // holder can show content once more.
            if (tv != null && tv.visibility == View.GONE) {
                tv.visibility = View.VISIBLE
            }
            tv?.text = content?.text
            try {
                tv?.setTextColor(Color.parseColor(content?.textColor))
            } catch (e: Exception) {
                // missing or invalid color keeps the current text color
            }
        }

    }

    override fun sendExposeActionLog(data: FeedTownBean?): Boolean {
        // The data argument is ignored and mTownBean is logged through the title view's context.
        // The method returns true after each call.
        TownHolderUtil.showActionLog(mTitleTv?.context, mTownBean)
        return true
    }
}
