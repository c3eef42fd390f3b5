/*
 * Copies session cookies between the OkHttp cookie jar held by ApiClient and the WebView's
 * CookieManager. syncToWeb rebuilds a Set-Cookie style header for each jar cookie. syncFromWeb
 * parses one origin's cookie string back into name and value pairs.
 */
package com.eltarix.app.data.net

import android.webkit.CookieManager

/**
 * SessionBridge.kt — Bidirectional cookie sync between OkHttp ([PersistentCookieJar])
 * and Android [CookieManager] (used by the WebView).
 *
 * [syncToWeb] copies the OkHttp jar's cookies into the WebView's cookie store;
 * [syncFromWeb] copies the WebView's cookies for the server origin into the OkHttp jar.
 */
object SessionBridge {

    /** Push OkHttp cookies into the WebView's CookieManager. */
    fun syncToWeb() {
        val jar = ApiClient.cookieJar
        val cookies = jar.allCookies()
        if (cookies.isEmpty()) return
        val cm = CookieManager.getInstance()
        cm.setAcceptCookie(true)
        for (c in cookies) {
            // The leading dot is trimmed so each cookie is set against a concrete host URL, and
            // the scheme follows the secure flag.
            val domain = c.domain.trimStart('.')
            val scheme = if (c.secure) "https" else "http"
            val url = "$scheme://$domain${c.path}"
            val header = buildString {
                append("${c.name}=${c.value}; path=${c.path}; domain=$domain")
                if (c.secure) append("; secure")
                if (c.httpOnly) append("; httponly")
                // Max-age is the remaining lifetime in whole seconds, clamped at 0. An expiry
                // 90,500 ms away gives 90, and an expired cookie gives 0.
                if (c.persistent) append("; max-age=${((c.expiresAt - System.currentTimeMillis()) / 1000).coerceAtLeast(0)}")
            }
            cm.setCookie(url, header)
        }
        // Flushes the cookie store so the copied cookies are written to persistent storage.
        cm.flush()
    }

    /** Pull WebView cookies into the OkHttp jar. */
    fun syncFromWeb() {
        val cm = CookieManager.getInstance()
        // Only cookies for the server origin are read, and a null result returns early.
        val raw = cm.getCookie(ApiClient.BASE_URL) ?: return
        val jar = ApiClient.cookieJar
        for (pair in raw.split("; ")) {
            val idx = pair.indexOf('=')
            // Skips entries with an empty name (idx 0) or no '=' (idx -1). Splitting at the first
            // '=' keeps "a=b=c" as name a with value b=c. Only names and values come across.
            if (idx <= 0) continue
            val name = pair.substring(0, idx)
            val value = pair.substring(idx + 1)
            jar.putSimpleCookie(name, value)
        }
    }
}
