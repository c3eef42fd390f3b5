/*
 * Holds four text fields, each defaulting to an empty string.
 */
package com.eltarix.app.data.net

data class MembershipDialog(
    val title: String = "",
    val free_features: String = "",
    val free_note: String = "",
    val premium_note: String = "",
)
