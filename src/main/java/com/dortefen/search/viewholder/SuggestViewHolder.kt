/*
 * Binds one search suggestion row: child views are cached once, then each bind sets the logo, a
 * title whose first highlight term is colored, and either a right-hand label or up to two tag
 * labels. Row clicks go to the listener's keyword callback with 3, and tag clicks go to its tag
 * callback with the position and that tag.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.search.data.bean.SearchElementBean

/**
 * description : sug ViewHolder
 */
class SuggestViewHolder(context: Context, view: View, searchClickListener: SearchContentListener) : AbsSearchViewHolder<SearchElementBean>(context, view, searchClickListener) {
    private var titleTv: TextView? = null
    private var logoIv: WubaDraweeView? = null
    private var rightTag: TextView? = null


    /**
     * Runs before binding, so later binds reuse these cached views; each is accessed with a safe
     * call and is skipped if its id is not found.
     */
    override fun onViewCreated(view: View) {
        titleTv = view.findViewById(R.id.tv_suggest_title)
        logoIv = view.findViewById(R.id.iv_logo)
        rightTag = view.findViewById(R.id.tv_suggest_right)
    }

    override fun onViewRecycled() {}

    override fun onBindView(bean: SearchElementBean, position: Int) {
        bean.let {
            logoIv?.setImageURL(it.logo?.firstOrNull() ?: "")
            titleTv?.text = generateColorText(it.keyword, it.highlight)
            rightTag?.text = it.rightTag?.get(0)
            rightTag?.visibility = View.VISIBLE
            // Rows are reused, so both tags are hidden and the right label is shown first;
            // otherwise a bind without tags would keep the previous item's tags.
            view.findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE
            itemView.setOnClickListener {
                searchListener.clickSearchKeyWord(bean, 3)
            }
            (bean.clickTags)?.let { tags ->
                if (tags.isNotEmpty()) {
                    // With at least one tag, the tag labels take the place of the right-hand
                    // label.
                    rightTag?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_tag1).text = tags[0].tag
                    view.findViewById<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_tag1).setOnClickListener {
                        searchListener.onTagClick(position, bean, tags[0])
                    }
                    if (tags.size > 1) {
                        view.findViewById<TextView>(R.id.tv_tag1).layoutParams
                        view.findViewById<TextView>(R.id.tv_tag2).text = tags[1].tag
                        view.findViewById<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tv_tag2).setOnClickListener {
                            searchListener.onTagClick(position, bean, tags[1])
                        }
                    }
                }
            }
        }
    }

    /**
     * The text is returned uncolored when the content or highlight list is null or empty, or when
     * the first term is not found. Only the first occurrence of the first term is colored; for
     * example, "apple pie" with ["pie"] gives index 6 and colors 6 to 9.
     */
    private fun generateColorText(content: String?, highlightContent: ArrayList<String>?): SpannableStringBuilder {
        val keyValueStyle = SpannableStringBuilder(content ?: "")
        if (content.isNullOrEmpty() || highlightContent.isNullOrEmpty()) {
            return keyValueStyle
        }
        val highlightTextColor = Color.parseColor("#FF552E") //高亮色
        val colorSpan: ForegroundColorSpan = ForegroundColorSpan(highlightTextColor)

        val startIndex = content.indexOf(highlightContent[0])
        if (startIndex == -1) {
            return keyValueStyle
        }
        // A failure to set the span is logged, and the bind goes on with the uncolored text.
        try {
            keyValueStyle.setSpan(colorSpan, startIndex, startIndex + highlightContent[0].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception) {
            LOGGER.e(e)
        }
        return keyValueStyle
    }

}
