package com.eltarix.app.data.net

/** Wraps a single course item. */
data class CourseDetailResponse(
    val item: Course? = null,
)
