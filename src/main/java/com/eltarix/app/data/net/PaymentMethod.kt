/*
 * Describes a payment option by id, with an enabled flag defaulting to true.
 */
package com.eltarix.app.data.net

data class PaymentMethod(
    val id: String = "",
    val name: String? = null,
    val label: String? = null,
    val enabled: Boolean = true,
)
