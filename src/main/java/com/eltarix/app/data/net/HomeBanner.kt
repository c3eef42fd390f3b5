/*
 * Holds one home banner's text fields, each defaulting to an empty string when omitted.
 */
package com.eltarix.app.data.net

data class HomeBanner(
    val id: String = "",
    val image: String = "",
    val title: String = "",
    val description: String = "",
    val action: String = "",
    val prompt: String = "",
    val link: String = "",
)
