/*
 * Keeps OkHttp cookies in an in-memory map keyed by host and mirrors each host's list into
 * SharedPreferences under ApiClient.COOKIE_KEY_PREFIX plus the host, so cookies survive process
 * restarts. The constructor rebuilds the map from those entries. saveFromResponse and
 * putSimpleCookie write through after each change. loadForRequest drops expired cookies before it
 * returns matches. Every public method is @Synchronized on the jar, so they share the map safely
 * with each other.
 */
package com.eltarix.app.data.net

import android.content.SharedPreferences

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Cookie 持久化存储：App 杀进程后 Cookie 不丢失，免重登 🍪
 */
class PersistentCookieJar(private val prefs: SharedPreferences) : CookieJar {

    /**
     * Keys are the request host a cookie arrived from, or the host from the stored key, never the
     * cookie's own domain attribute.
     */
    private val cache = mutableMapOf<String, MutableList<Cookie>>()

    init {
        // 启动时恢复持久化的 Cookie
        prefs.all.forEach { (key, value) ->
            if (key.startsWith(ApiClient.COOKIE_KEY_PREFIX) && value is String) {
                val host = key.removePrefix(ApiClient.COOKIE_KEY_PREFIX)
                val parts = value.split("||")
                parts.forEach { part ->
                    val kv = part.split("|")
                    // Records with fewer than six fields are skipped silently.
                    if (kv.size >= 6) {
                        // limit = 2 keeps any further '=' inside the value.
                        val nameValue = kv[0].split("=", limit = 2)
                        if (nameValue.size == 2) {
                            try {
                                // An unparsable expiry becomes Long.MIN_VALUE, which counts as
                                // expired, so the first loadForRequest removes it. The builder
                                // throws on an invalid name or domain, and that record is dropped.
                                val cookie = Cookie.Builder()
                                    .name(nameValue[0])
                                    .value(nameValue[1])
                                    .domain(kv[1].trimStart('.'))
                                    .path(kv[2].ifBlank { "/" })
                                    .expiresAt(kv[3].toLongOrNull() ?: Long.MIN_VALUE)
                                    .apply {
                                        if (kv[4] == "true") secure()
                                        if (kv[5] == "true") httpOnly()
                                    }
                                    .build()
                                cache.getOrPut(host) { mutableListOf() }.add(cookie)
                            } catch (_: Exception) {}
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val host = url.host
        val store = cache.getOrPut(host) { mutableListOf() }
        // 去重：同名 Cookie 替换
        cookies.forEach { newCookie ->
            store.removeAll { it.name == newCookie.name }
        }
        // A cookie the server sends already expired deletes the stored one and is not kept.
        store.addAll(cookies.filter { it.expiresAt > System.currentTimeMillis() })
        persistCookies(host)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val result = mutableListOf<Cookie>()
        // All hosts are scanned; matches() decides by domain, path and secure flag. Expired cookies
        // are dropped from the cache and storage first.
        cache.forEach { (host, cookies) ->
            if (cookies.removeAll { it.expiresAt <= System.currentTimeMillis() }) persistCookies(host)
            cookies.forEach { cookie ->
                if (cookie.matches(url)) {
                    result.add(cookie)
                }
            }
        }
        return result
    }

    /**
     * Rewrites the host's whole entry, for example "sid=abc|example.com|/|123|true|false". An
     * empty list writes an empty string, which the constructor then skips.
     */
    private fun persistCookies(host: String) {
        val cookies = cache[host] ?: return
        val data = cookies.joinToString("||") { c ->
            "${c.name}=${c.value}|${c.domain}|${c.path}|${c.expiresAt}|${c.secure}|${c.httpOnly}"
        }
        // apply() writes asynchronously, while clear() uses commit() and blocks until the write
        // finishes.
        prefs.edit().putString(ApiClient.COOKIE_KEY_PREFIX + host, data).apply()
    }

    @Synchronized
    fun clear() {
        cache.clear()
        val editor = prefs.edit()
        prefs.all.keys.filter { it.startsWith(ApiClient.COOKIE_KEY_PREFIX) }.forEach { editor.remove(it) }
        editor.commit()
    }

    @Synchronized
    fun hasSessionCookie(): Boolean {
        // Any unexpired cookie under any host counts, whatever its name.
        return cache.values.any { cookies -> cookies.any { it.expiresAt > System.currentTimeMillis() } }
    }

    @Synchronized
    fun allCookies(): List<Cookie> {
        // Returns a new list. It can still hold expired cookies that loadForRequest has not yet
        // pruned.
        return cache.values.flatMap { it }
    }

    /**
     * 直接注入简单 Cookie（挂在站点主机下，路径为 /）
     */
    @Synchronized
    fun putSimpleCookie(name: String, value: String) {
        // No expiresAt is set, so OkHttp's far-future default is stored and this cookie never
        // counts as expired here.
        val host = ApiClient.BASE_URL.toHttpUrl().host
        val store = cache.getOrPut(host) { mutableListOf() }
        store.removeAll { it.name == name }
        // An invalid name or value makes build() throw, and then nothing is added or persisted.
        try {
            val cookie = Cookie.Builder().name(name).value(value).domain(host).path("/").build()
            store.add(cookie)
            persistCookies(host)
        } catch (_: Exception) {}
    }
}
