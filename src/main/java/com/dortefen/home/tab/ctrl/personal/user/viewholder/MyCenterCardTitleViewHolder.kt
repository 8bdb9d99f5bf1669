/*
 * Shows a card title by setting the bean's text on the root view, which must be a TextView or the
 * cast throws.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCardTitleBean

class MyCenterCardTitleViewHolder(var context: Context, var view: View) : AbsMyCenterViewHolder<MyCenterCardTitleBean>(context, view) {

    override fun onViewCreated(view: View) {
        // Stores the created view in the property that onBindView casts.
        this.view = view
    }

    override fun onBindView(bean: MyCenterCardTitleBean, position: Int) {
        (this.view as TextView).text = bean.text
    }

    override fun onViewRecycled() {

    }

}
