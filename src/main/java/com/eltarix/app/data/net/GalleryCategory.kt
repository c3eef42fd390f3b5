package com.eltarix.app.data.net

/** Gallery category with its item count and optional cover. */
data class GalleryCategory(
    val id: String = "",
    val name: String = "",
    val slug: String? = null,
    val item_count: Int = 0,
    val cover_url: String? = null,
)
