/*
 * Holds the URLs, object key, expiry, form fields and headers of a signing response; every
 * property is nullable and defaults to null.
 */
package com.eltarix.app.data.net

data class SignResult(
    val url: String? = null,
    val upload_url: String? = null,
    val thumbnail_url: String? = null,
    val object_key: String? = null,
    val expires_at: String? = null,
    val fields: Map<String, Any>? = null,
    val headers: Map<String, String>? = null,
)
