/*
 * Holds the header row of the personal center list and takes the MVP view alongside the context
 * and item view. onViewCreated, onBindView and onViewRecycled have empty bodies, so binding a
 * MyCenterHeaderBean changes nothing on screen.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean

class MyCenterHeaderViewHolder(context: Context,
                               itemView: View,
                               val mvpView: MyCenterMVPContract.IView)
    : AbsMyCenterViewHolder<MyCenterHeaderBean>(
        context,
        itemView) {

    override fun onViewCreated(view: View) {

    }

    override fun onBindView(bean: MyCenterHeaderBean, position: Int) {

    }

    override fun onViewRecycled() {
    }
}
