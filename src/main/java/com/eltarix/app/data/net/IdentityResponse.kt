/*
 * Holds one optional User in identity, which is null by default.
 */
package com.eltarix.app.data.net

data class IdentityResponse(
    val identity: User? = null
)
