/*
 * Holds an optional user identity and token, both null by default.
 */
package com.eltarix.app.data.net

data class AuthResponse(
    val identity: User? = null,
    val token: String? = null,
)
