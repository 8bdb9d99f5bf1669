/*
 * Holds one topic row: a tag image, a title, a count and a hot-marker image, inflated and looked
 * up in init.
 */
package com.dortefen.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R

class TribeSingleTopicView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr){

    /**
     * These are public, so callers fill the children directly; this class binds no data itself.
     */
    var tagIv: WubaDraweeView? = null
    var titleTv: TextView? = null
    var countTv: TextView? = null
    var ivHot: WubaDraweeView? = null

    init {
        inflate(context, R.layout.layout_tribe_single_topic, this)
        tagIv = findViewById(R.id.iv_tag)
        titleTv = findViewById(R.id.tv_topic_title)
        countTv = findViewById(R.id.tv_topic_count)
        ivHot = findViewById(R.id.iv_hot)
    }
}
