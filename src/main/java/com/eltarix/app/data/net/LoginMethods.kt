/*
 * Three login-method flags, and each one defaults to true when it is not passed.
 */
package com.eltarix.app.data.net

data class LoginMethods(
    val password: Boolean = true,
    val sms: Boolean = true,
    val wechat: Boolean = true
)
