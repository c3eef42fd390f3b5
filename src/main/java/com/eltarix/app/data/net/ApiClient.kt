/*
 * Holds one process-wide Retrofit instance that init builds once. init opens private
 * SharedPreferences, wraps them in a PersistentCookieJar and attaches the jar to an OkHttp client.
 * Each request first gets fixed headers and is then logged with headers only. init must run before
 * api, getApi or getCookieJar, which throw otherwise. toFullUrl resolves relative paths against
 * the same BASE_URL.
 */
package com.eltarix.app.data.net

import android.content.Context
import android.content.SharedPreferences
import com.eltarix.app.data.net.ApiClient.BASE_URL
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 全局单例 API 客户端。
 * - 自动持久化并带上 Cookie（PersistentCookieJar）
 * - 统一请求头（Accept / User-Agent / Origin / Referer）
 * - 日志级别：HEADERS（不记录请求体和响应体）
 */
object ApiClient {

    /** The JVM property eltarix.baseUrl points runs and tests at the backend stand-in (stubs/). */
    val BASE_URL: String = System.getProperty("eltarix.baseUrl") ?: "https://www.app-host.example"
    /**
     * Name of the preferences file that backs the cookie jar.
     */
    private const val PREF_NAME = "ranvas_cookies"
    const val COOKIE_KEY_PREFIX = "cookie_"

    private var prefs: SharedPreferences? = null
    private var jar: PersistentCookieJar? = null
    private var retrofit: Retrofit? = null

    fun init(context: Context) {
        // Later calls return early, so the first Context wins and the jar and client are built
        // only once.
        if (prefs != null) return
        // The application context is used so that no Activity is held by the singleton.
        prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        jar = PersistentCookieJar(prefs!!)
        retrofit = buildRetrofit(jar!!)
    }

    private fun buildRetrofit(jar: PersistentCookieJar): Retrofit {
        val logging = HttpLoggingInterceptor().apply {
            // Bodies carry passwords and session tokens, so only headers are logged, with cookie
            // values masked.
            level = HttpLoggingInterceptor.Level.HEADERS
            redactHeader("Cookie")
            redactHeader("Set-Cookie")
        }

        // header() replaces any value already set, so these four headers are fixed for every call.
        // Referer is BASE_URL with a trailing slash.
        val ua = Interceptor { chain ->
            val orig = chain.request()
            val req = orig.newBuilder()
                .header("Accept", "application/json")
                .header("User-Agent", "EltarixApp/1.0 Android")
                .header("Origin", BASE_URL)
                .header("Referer", "$BASE_URL/")
                .build()
            chain.proceed(req)
        }

        // The header interceptor is added before logging, so the logged request already shows the
        // added headers.
        val client = OkHttpClient.Builder()
            .cookieJar(jar)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(ua)
            .addInterceptor(logging)
            .build()

        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each access goes through getApi, which creates a new service proxy every time.
     */
    val api: RanvasApi @JvmName("api") get() = getApi()

    fun getApi(): RanvasApi {
        // require throws IllegalArgumentException with this message if init has not run.
        require(retrofit != null) { "ApiClient.init(context) must be called first in Application.onCreate()" }
        return retrofit!!.create(RanvasApi::class.java)
    }

    /**
     * Before init this throws IllegalArgumentException.
     */
    fun getCookieJar(): PersistentCookieJar = requireNotNull(jar)

    val cookieJar: PersistentCookieJar @JvmName("cookieJar") get() = getCookieJar()

    fun clearCookies() {
        // Before init the safe call makes this a no-op.
        jar?.clear()
    }
}

/**
 * "img/a.png" and "/img/a.png" both become BASE_URL + "/img/a.png", while absolute http or https
 * URLs are returned unchanged.
 */
fun String.toFullUrl(): String =
    if (startsWith("http://") || startsWith("https://")) this
    else "$BASE_URL${if (startsWith("/")) this else "/$this"}"
