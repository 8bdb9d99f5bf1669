/*
 * Team entrance item with an image: the base class binds the title, badges and clicks, then the
 * entry's icon URL is loaded into the drawee found at inflation.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget

import android.content.Context
import android.util.AttributeSet

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean
import com.dortefen.mainframe.R

/**
 * Description : Team entrance view, having an icon
 */
class HeaderTribeEnterIconItemView : HeaderTribeEnterItemView {

    private var tribeIcon: WubaDraweeView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        tribeIcon = findViewById(R.id.header_tribe_icon)
    }

    override fun setTribeItemData(itemData: MyCenterHeaderBean.TribeEnter) {
        super.setTribeItemData(itemData)
        // If inflation found no drawee, the field stays null and the URL is skipped.
        tribeIcon?.setImageURL(itemData.icon)
    }

}
