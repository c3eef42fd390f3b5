/*
 * Product entity whose fields use the backend's snake_case names, with defaults for absent values.
 * featureList normalizes the loosely typed features field into trimmed, non-blank lines.
 */
package com.eltarix.app.data.net

import com.google.gson.JsonElement

// 商品实体；价格以分为单位（amount_cents）

data class Product(
    val id: String = "",
    val type: String = "quota_pack",
    val billing_period: String = "none",
    val name: String = "",
    val features: JsonElement? = null,         // 字符串数组或以 \n 分隔的字符串
    val quota_amount: Int = 0,
    val duration_days: Int = 0,
    val currency: String = "CNY",
    val amount_cents: Int = 0,
    val enabled: Boolean = true,
    val sort_order: Int = 0
) {
    /**
     * 解析 features · 兼容 JsonArray 和 \n 分块字符串
     */
    fun featureList(): List<String> {
        val json = features ?: return emptyList()
        return when {
            // Elements that asString rejects, such as objects, are dropped. Numbers come back as
            // text.
            json.isJsonArray -> json.asJsonArray.mapNotNull {
                runCatching { it.asString }.getOrNull()?.trim()?.takeIf(String::isNotBlank)
            }
            // Literal backslash-n sequences count as line breaks too. For example, "A\\nB\n C"
            // gives [A, B, C].
            json.isJsonPrimitive -> runCatching {
                json.asString
                    .replace("\\n", "\n")
                    .split("\n")
                    .map(String::trim)
                    .filter(String::isNotBlank)
            }.getOrDefault(emptyList())
            else -> emptyList()
        }
    }
}
