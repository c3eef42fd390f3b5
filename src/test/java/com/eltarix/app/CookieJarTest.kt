package com.eltarix.app

import android.content.Context
import com.eltarix.app.data.net.PersistentCookieJar
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** PersistentCookieJar: the session survives a restart, replaces by name and clears. */
@RunWith(RobolectricTestRunner::class)
class CookieJarTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jar_test", Context.MODE_PRIVATE)
    private val site = "http://shop.example/api/x".toHttpUrl()

    private fun cookie(name: String, value: String, path: String = "/") =
        Cookie.parse(site, "$name=$value; Path=$path; Max-Age=3600; HttpOnly")!!

    @Test
    fun cookiesPersistAcrossInstancesReplaceByNameAndClear() {
        val jar = PersistentCookieJar(prefs)
        assertFalse(jar.hasSessionCookie())
        jar.saveFromResponse(site, listOf(cookie("sid", "a=b"), cookie("theme", "dark", "/other")))
        jar.saveFromResponse(site, listOf(cookie("sid", "c")))

        val restored = PersistentCookieJar(prefs)
        assertTrue(restored.hasSessionCookie())
        assertEquals(listOf("sid=c"), restored.loadForRequest(site).map { "${it.name}=${it.value}" })
        assertEquals(setOf("theme", "sid"), restored.allCookies().map { it.name }.toSet())
        assertTrue(restored.allCookies().single { it.name == "sid" }.httpOnly)
        assertEquals(emptyList<Cookie>(), restored.loadForRequest("http://other.example/".toHttpUrl()))

        prefs.edit().putString("cookie_broken", "x|y||novalue").apply()
        restored.clear()
        assertFalse(PersistentCookieJar(prefs).hasSessionCookie())
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun expiredCookiesAreNeitherSentNorKept() {
        val jar = PersistentCookieJar(prefs)
        jar.saveFromResponse(site, listOf(cookie("sid", "a"), cookie("theme", "dark")))
        jar.saveFromResponse(site, listOf(Cookie.parse(site, "sid=; Path=/; Max-Age=0")!!))
        assertEquals(listOf("theme"), jar.loadForRequest(site).map { it.name })

        val past = System.currentTimeMillis() - 1000
        prefs.edit().putString("cookie_shop.example", "theme=dark|shop.example|/|$past|false|false").commit()
        val restored = PersistentCookieJar(prefs)
        assertFalse(restored.hasSessionCookie())
        assertEquals(emptyList<Cookie>(), restored.loadForRequest(site))
        assertFalse(prefs.getString("cookie_shop.example", "")!!.contains("theme"))
        restored.clear()
    }
}
