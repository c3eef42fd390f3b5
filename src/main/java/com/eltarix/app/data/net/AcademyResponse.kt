package com.eltarix.app.data.net

/** 学院响应：精选 + 全部列表 */
data class AcademyResponse(
    val featured: List<Course> = emptyList(),
    val items: List<Course> = emptyList(),
)
