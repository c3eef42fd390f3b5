package com.eltarix.app.data.net

/** Course model. All fields have defaults. */
data class Course(
    val id: String = "",
    val title: String = "",
    val category: String = "",
    val summary: String = "",
    val cover: String = "",
    val cover_url: String? = null,
    val video_url: String = "",
    val video_seconds: Int = 0,
    val content: String = "",
    val intro: String = "",
    val author: String = "",
    val author_avatar: String = "",
    val reading_minutes: Int = 0,
    val featured: Boolean = false,
    val published: Boolean = true,
    val sort_order: Int = 0,
) {
    /** Prefer the explicit `cover` field, fall back to `cover_url`. */
    fun coverImage(): String = cover.ifBlank { cover_url ?: "" }
}
