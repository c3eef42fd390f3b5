/*
 * Wraps a checkout's order, which stays null when none is given.
 */
package com.eltarix.app.data.net

data class CheckoutResponse(
    val order: Order? = null,
)
