/*
 * Describes one order: an integer amount with a currency code defaulting to CNY, status strings,
 * and optional timestamps kept as strings.
 */
package com.eltarix.app.data.net

import com.google.gson.JsonObject

/**
 * Metadata stays a raw Gson JsonObject, so its keys are left untyped.
 */
data class Order(
    val id: String = "",
    val product_id: String? = null,
    val product_name: String? = null,
    val provider: String? = null,
    val amount_cents: Int = 0,
    val currency: String = "CNY",
    val status: String = "",
    val provider_checkout_url: String? = null,
    val provider_checkout_status: String? = null,
    val metadata: JsonObject? = null,
    val created_at: String? = null,
    val paid_at: String? = null,
    val expires_at: String? = null,
)
