package com.dortefen.home.tab.ctrl.personal.user.data.entity

/**
 * The closing row of "my" page, added after the server's items.
 */
class MyCenterFooterBean : MyCenterBaseItemBean() {
    override val type: String
        get() = "footer"
}
