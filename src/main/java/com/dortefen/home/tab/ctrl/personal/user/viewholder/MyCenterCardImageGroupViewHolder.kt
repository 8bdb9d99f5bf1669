/*
 * Binds an image group bean through the shared card-group holder, overriding context and view with
 * the values passed to the constructor.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterImageGroupBean

class MyCenterCardImageGroupViewHolder(context: Context, view: View) :
    AbsMyCenterCardGroupViewHolder<MyCenterImageGroupBean>(context, view) {

    override var context: Context = context
    override var view: View = view

}
