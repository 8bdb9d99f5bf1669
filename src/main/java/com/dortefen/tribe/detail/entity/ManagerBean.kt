/*
 * Read-only holder: both Int flags default to 0 and report to empty, while menu has no default and
 * must be passed.
 */
package com.dortefen.tribe.detail.entity

import java.util.ArrayList

class ManagerBean(
	val ismanager: Int? = 0,
	val anim_type: Int? = 0,
	val report: String? = "",
	val menu: ArrayList<MenuBean>?
)
