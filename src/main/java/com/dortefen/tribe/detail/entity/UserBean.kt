package com.dortefen.tribe.detail.entity

/**
 * 用户相关bean类
 */
class UserBean(val avator: String? = "",
               val action: String? = "",
               val isVip: Boolean? = false,
               val money_mark: Boolean? = false,
               val namelesstoast: String? = "")
