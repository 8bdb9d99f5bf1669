/*
 * Tab title for a pager indicator that inflates a layout with a title text and an icon, and
 * restyles the title when the indicator reports selection changes. Callers fill it through setText
 * and setIcon. onSelected and onDeselected switch the title between a bold, darker, larger style
 * and a normal, lighter, smaller one. onEnter and onLeave are empty, so the style changes all at
 * once rather than during the scroll.
 */
package com.dortefen.car.search.toptic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.car.R
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView

class TopListPagerTitleView : LinearLayout, IPagerTitleView {
    private var tvTitle: TextView
    private var ivIcon: WubaDraweeView

    constructor(context: Context) : super(context) {
        // Inflating with this as root attaches the layout to the view, so the findViewById lookups
        // below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.car_search_top_list_indicator, this)
        tvTitle = findViewById(R.id.tv_title)
        ivIcon = findViewById(R.id.iv_icon)
    }

    fun setText(text: String) {
        tvTitle.text = text
    }

    /**
     * An empty uri hides the icon with GONE, so it takes no space and the title moves over.
     */
    fun setIcon(uri: String) {
        if (uri.isNotEmpty()) {
            ivIcon.setImageURL(uri)
            ivIcon.visibility = View.VISIBLE
        } else {
            ivIcon.visibility = View.GONE
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onSelected(index: Int, totalCount: Int) {
        // Bold is set both as the typeface and as fake bold on the paint. textSize takes sp, so
        // the title goes from 13sp when deselected to 15sp when selected.
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        val textPaint: TextPaint = tvTitle.paint
        textPaint.isFakeBoldText = true
        tvTitle.setTextColor(Color.parseColor("#333333"))
        tvTitle.textSize = 15f
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        val textPaint: TextPaint = tvTitle.paint
        textPaint.isFakeBoldText = false
        tvTitle.setTextColor(Color.parseColor("#666666"))
        tvTitle.textSize = 13f
    }
}
