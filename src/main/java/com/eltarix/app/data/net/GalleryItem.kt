package com.eltarix.app.data.net

/** 灵感图集条目 */
data class GalleryItem(
    val gallery_id: String = "",
    val title: String? = null,
    val description: String? = null,
    val cover_url: String? = null,
    val cover_thumbnail_url: String? = null,
    val images: List<ImageItem>? = null,
    val author_name: String? = null,
    val author_avatar: String? = null,
    val categories: List<String>? = null,
    val likes: Int = 0,
    val views: Int = 0,
    val is_featured: Boolean = false,
    val created_at: String? = null,
)
