/*
 * Generic page of items with a total, an offset and an optional cursor; limit defaults to 24.
 */
package com.eltarix.app.data.net

data class ListResponse<T>(
    val items: List<T> = emptyList(),
    val total: Int = 0,
    val offset: Int = 0,
    val limit: Int = 24,
    val has_more: Boolean = false,
    val next_cursor: String? = null
)
