/*
 * Item with a mutable fold flag, reported as type card_open_close.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity

class MyCenterOpenCardBean(var fold: Boolean) : MyCenterBaseItemBean() {
    override val type: String get() {
        return "card_open_close"
    }
}
