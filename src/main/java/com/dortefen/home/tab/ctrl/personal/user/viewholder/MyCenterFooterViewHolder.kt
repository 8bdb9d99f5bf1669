/*
 * Holds the footer row of the personal center list; every lifecycle hook is empty, so binding a
 * MyCenterFooterBean leaves the inflated layout unchanged.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View

import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterFooterBean

class MyCenterFooterViewHolder(context: Context, itemView: View) : AbsMyCenterViewHolder<MyCenterFooterBean>(context, itemView) {

    override fun onViewCreated(view: View) {
    }

    override fun onBindView(bean: MyCenterFooterBean, position: Int) {
    }

    override fun onViewRecycled() {
    }
}
