@file:JvmName("ApiClientKt")

package com.eltarix.app.data.net

import com.eltarix.app.data.net.ApiClient.BASE_URL

/**
 * "img/a.png" and "/img/a.png" both become BASE_URL + "/img/a.png". The scheme check is
 * case-sensitive.
 */
fun String.toFullUrl(): String =
    if (startsWith("http://") || startsWith("https://")) this
    else "$BASE_URL${if (startsWith("/")) this else "/$this"}"
