/*
 * Fills a list slot whose view binds nothing: creating, binding and recycling are all empty, so
 * the view keeps whatever it was created with.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View

import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBaseItemBean

/**
 * 空占位ViewHolder，不绑定任何数据
 */
class NoneViewHolder(context: Context, view: View) :
    AbsMyCenterViewHolder<MyCenterBaseItemBean>(context, view) {
    override fun onBindView(bean: MyCenterBaseItemBean, position: Int) {
    }

    override fun onViewRecycled() {}
    override fun onViewCreated(view: View) {}

}
