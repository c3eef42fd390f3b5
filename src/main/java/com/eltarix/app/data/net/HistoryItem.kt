package com.eltarix.app.data.net

/** 历史记录项的网络 DTO. */
data class HistoryItem(
    val id: String = "",
    val kind: String? = null,
    val title: String? = null,
    val url: String? = null,
    val thumbnail_url: String? = null,
    val source: String? = null,
    val created_at: String? = null,
)
