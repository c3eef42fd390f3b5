package com.eltarix.app.data.net

/** Session payload returned by GET /api/auth/session. */
data class Session(
    val identity: User? = null,
    val user: User? = null,
    val csrf_token: String? = null,
)
