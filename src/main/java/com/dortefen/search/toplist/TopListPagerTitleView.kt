/*
 * Serves as one tab title for the common navigator, showing text and a remote icon from the
 * search_top_list_indicator layout inflated into itself. Selection only restyles the text. The
 * selected tab gets bold, darker text at 15sp; the others get normal, lighter grey text at 13sp.
 * Enter and leave progress is ignored, so the style switches at once with no gradual transition.
 */
package com.dortefen.search.toplist

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.dortefen.mainframe.R

class TopListPagerTitleView(context: Context) : LinearLayout(context), IPagerTitleView {

    private var tvTitle: TextView

    private var ivIcon: WubaDraweeView

    init {
        LayoutInflater.from(context).inflate(R.layout.search_top_list_indicator, this)
        tvTitle = findViewById(R.id.tv_title)
        ivIcon = findViewById(R.id.iv_icon)
    }

    fun setText(text: String) {
        tvTitle.text = text
    }

    fun setIcon(uri: String) {
        ivIcon.setImageURL(uri)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onDeselected(index: Int, totalCount: Int) {
        tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        tvTitle.paint.isFakeBoldText = false
        // The colors are fixed hex strings, so resource or theme colors do not affect the tab
        // text.
        tvTitle.setTextColor(Color.parseColor("#666666"))
        tvTitle.textSize = 13f
    }

    override fun onSelected(index: Int, totalCount: Int) {
        tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tvTitle.paint.isFakeBoldText = true
        tvTitle.setTextColor(Color.parseColor("#333333"))
        tvTitle.textSize = 15f
    }
}
