/*
 * Holds a canvas record; id defaults to blank, width and height to 0, other fields to null.
 */
package com.eltarix.app.data.net

data class CanvasDocument(
    val id: String = "",
    val title: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val data: String? = null,
    val updated_at: String? = null,
    val created_at: String? = null,
)
