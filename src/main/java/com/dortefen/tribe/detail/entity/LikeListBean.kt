/*
 * Read-only holder: total and action default to empty strings, while the nullable users list has
 * no default and must be passed.
 */
package com.dortefen.tribe.detail.entity

import java.util.ArrayList

class LikeListBean(
	val total: String? = "",
	val action: String? = "",
	val users: ArrayList<UserBean>?
)
