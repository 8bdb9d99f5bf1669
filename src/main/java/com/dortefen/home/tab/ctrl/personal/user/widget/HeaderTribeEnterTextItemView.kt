/*
 * Team entrance item showing a count: inflation also gives the count view a bundled font, and
 * binding puts the entry's number text there after the base class handles the title, badges and
 * clicks.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean
import com.dortefen.mainframe.R

/**
 * Description : Team entrance view, having a number
 */
class HeaderTribeEnterTextItemView : HeaderTribeEnterItemView {

    private var countText: TextView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        countText = findViewById(R.id.header_tribe_count_text)
        // Set once at inflation, so each rebind only changes the text.
        countText?.typeface =
            ResourcesCompat.getFont(context, R.font.don58medium_v1_31)
    }

    override fun setTribeItemData(itemData: MyCenterHeaderBean.TribeEnter) {
        super.setTribeItemData(itemData)
        countText?.text = itemData.number
    }

}
