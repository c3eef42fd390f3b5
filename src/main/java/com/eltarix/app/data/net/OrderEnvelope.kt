/*
 * Wraps one optional order, which is null unless one is given.
 */
package com.eltarix.app.data.net

data class OrderEnvelope(
    val order: Order? = null,
)
