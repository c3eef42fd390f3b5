/*
 * Describes one media item with its URLs, pixel size, media type and optional links to a job and a
 * gallery.
 */
package com.eltarix.app.data.net

/**
 * Every property has a default, so the class can be built with no arguments; width and height
 * start at 0.
 */
data class ImageItem(
    val id: String = "",
    val url: String = "",
    val thumb_url: String? = null,
    val preview_url: String? = null,
    val rel_path: String? = null,
    val thumbnail_url: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val media_type: String = "image",
    val job_id: String? = null,
    val gallery_id: String? = null,
    val created_at: String? = null
)
