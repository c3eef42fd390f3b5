package com.eltarix.app.data.net

/** Conversation model */
data class Conversation(
    val id: String = "",
    val title: String? = null,
    val summary: String? = null,
    val messages: List<Map<String, Any>>? = null,
    val updated_at: String? = null,
    val created_at: String? = null,
)
