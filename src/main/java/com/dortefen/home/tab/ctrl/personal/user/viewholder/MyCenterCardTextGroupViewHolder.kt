/*
 * Binds a text group bean through the shared card-group holder, overriding its context and view
 * properties with the values passed to the constructor.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterTextGroupBean

class MyCenterCardTextGroupViewHolder(context: Context, view: View) :
    AbsMyCenterCardGroupViewHolder<MyCenterTextGroupBean>(
        context,
        view
    ) {

    override var context: Context = context
    override var view: View = view
}
