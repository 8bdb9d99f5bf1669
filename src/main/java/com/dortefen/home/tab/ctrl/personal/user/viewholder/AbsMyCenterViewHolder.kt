/*
 * Base holder for personal-center views; subclasses find child views once, bind each bean, and
 * release work on recycle.
 */
package com.dortefen.home.tab.ctrl.personal.user.viewholder

import android.content.Context
import android.view.View

import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBaseItemBean
import com.dortefen.view.AccurateShowViewHolder

abstract class AbsMyCenterViewHolder<T : MyCenterBaseItemBean>(context: Context, itemView: View) : AccurateShowViewHolder(itemView) {

    /**
     * This runs inside the superclass constructor, before subclass property initializers execute.
     */
    init {
        onViewCreated(itemView)
    }

    abstract fun onViewCreated(view: View)

    abstract fun onBindView(bean: T, position: Int)

    abstract fun onViewRecycled()
}
