/*
 * Binds one search suggestion row: a logo from the first URL in the bean, the keyword with its
 * first highlight coloured, and either a right-hand label or up to two clickable tags. Tapping the
 * row sends the bean to the listener as a suggestion. Tapping a tag sends the position, the bean
 * and that tag. Views are looked up once in onViewCreated and reused across binds, so each bind
 * resets visibility before it applies the new bean.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.dortefen.car.R
import com.dortefen.car.search.bean.SearchElementBean
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView

/**
 * 提供提示信息，可点击
 */
class SuggestViewHolder : AbsSearchViewHolder<SearchElementBean> {
    private var logoIv: WubaDraweeView? = null
    private var titleTv: TextView? = null
    private var rightTag: TextView? = null

    constructor(context: Context, view: View, searchClickListener: SearchContentListener) : super(context, view, searchClickListener) {
    }

    override fun onBindView(bean: SearchElementBean, position: Int) {
        if (logoIv != null) {
            logoIv!!.setImageURL(bean.logo?.firstOrNull() ?: "")
        }
        if (titleTv != null) {
            titleTv?.setText(generateColorText(bean.keyword, bean.highlight))
        }
        if (rightTag != null) {
            rightTag?.setText(bean.rightTag?.get(0))
        }
        if (rightTag != null) {
            // The label is shown on every bind. It is hidden again below only when click tags are
            // present.
            rightTag!!.visibility = View.VISIBLE
        }
        // Both tag views start hidden, so a reused row shows no tags left over from an earlier
        // bean.
        view.findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE
        itemView.setOnClickListener {
            searchListener.clickSearchKeyWord(bean, SearchContentListener.TYPE_SUGGEST)
        }

        bean.clickTags?.let { tag ->
            if (tag.isNotEmpty()) {
                // Click tags take the right-hand label's place. Only the first two are shown, and
                // any further tags are ignored.
                rightTag?.visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_tag1).text = tag[0].tag
                view.findViewById<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_tag1)
                    .setOnClickListener {
                        // Captures this bind's position and bean. A rebind replaces the listener,
                        // so a click always reports the current bean.
                        searchListener.onTagClick(position, bean, tag[0])
                    }

                if (tag.size > 1) {
                    view.findViewById<TextView>(R.id.tv_tag1).layoutParams
                    view.findViewById<TextView>(R.id.tv_tag2).text = tag[1].tag
                    view.findViewById<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_tag2)
                        .setOnClickListener {
                            searchListener.onTagClick(position, bean, tag[1])
                        }
                }
            }
        }
    }

    override fun onViewCreated(view: View) {
        titleTv = view.findViewById(R.id.tv_suggest_title)
        logoIv = view.findViewById(R.id.iv_logo)
        rightTag = view.findViewById(R.id.tv_suggest_right)
    }

    override fun onViewRecycled() {
    }

    /**
     * Colours only the first occurrence of the first highlight string; e.g. content "abcabc" with
     * highlights ["bc"] gives index 1 and colours characters 1 to 3, end exclusive. Empty content,
     * no highlights or no match return the text uncoloured.
     */
    private fun generateColorText(content: String?, highlightContent: ArrayList<String>?): SpannableStringBuilder {
        var spb = SpannableStringBuilder(content ?: "")
        if (TextUtils.isEmpty(content) || highlightContent == null || highlightContent.isEmpty()) {
            return spb
        }
        val fgcs = ForegroundColorSpan(Color.parseColor("#FF552E"))
        val index: Int = content!!.indexOf(highlightContent.get(0), 0)
        if (index == -1) {
            return spb
        }
        try {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the span out of
            // the colour. If setting the span throws, the error is logged and the text is returned
            // uncoloured.
            spb.setSpan(fgcs, index, index + highlightContent.get(0).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception) {
            LOGGER.e(e)
        }

        return spb
    }
}
