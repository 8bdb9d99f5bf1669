/*
 * Holds a verification-code response: the code, an optional message and a result with an integer
 * time.
 */
package com.dortefen.model

import com.dortefen.commons.entity.BaseType

/**
 * description：获取验证码bean
 */
data class WithdrawVerifyCodeBean(var code: String) : BaseType {
    var message: String? = null
    var result: VerifyCodeResult? = null

    data class VerifyCodeResult(var time: Int)
}
