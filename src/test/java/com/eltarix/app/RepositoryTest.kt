/*
 * Tests RanvasRepository's safeCall wrapper and the body that createJob sends, without using the
 * stub backend. safeCall turns an error response or a thrown exception into a failed Result
 * carrying user-facing text, which the first two tests read back through exceptionOrNull. The last
 * test swaps in a dynamic-proxy RanvasApi that records each createJob body, so the map the
 * repository builds can be compared key by key.
 */
package com.eltarix.app

import com.eltarix.app.data.net.RanvasApi
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.data.net.RanvasRepository.Companion.safeCall
import com.google.gson.JsonObject
import java.lang.reflect.Proxy
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** What every job's server call rests on: safeCall's error text and the job request body. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    /**
     * Runs safeCall on a canned Retrofit error and returns its failure message, or null if the
     * call succeeded.
     */
    private fun failure(code: Int, body: String?): String? = runBlocking {
        safeCall<Any> { Response.error(code, (body ?: "").toResponseBody()) }.exceptionOrNull()?.message
    }

    @Test
    fun errorTextPrefersDetailErrorThenTopLevelErrorThenTheStatus() {
        // detail.error wins over the top-level error.
        assertEquals("余额不足", failure(400, """{"detail":{"error":"余额不足"},"error":"other"}"""))
        // When detail is a plain string, the top-level error is used instead.
        assertEquals("top", failure(400, """{"detail":"plain","error":"top"}"""))
        // A number under detail.error is turned into its text.
        assertEquals("42", failure(422, """{"detail":{"error":42}}"""))
        // An object under detail.error is not used, so the text falls back to the fixed message
        // for the status, here the expired-login text for 401.
        assertEquals("登录状态已失效，请重新登录", failure(401, """{"detail":{"error":{"nested":1}}}"""))
        // HTML, a missing body and a JSON array all fall back the same way; 403, 404 and 503 each
        // have their own text.
        assertEquals("没有访问权限", failure(403, "<html>forbidden</html>"))
        assertEquals("接口不存在", failure(404, null))
        assertEquals("服务器繁忙，请稍后重试", failure(503, "[]"))
        // An unlisted code such as 418 gets the generic text with the code in brackets.
        assertEquals("请求失败（418）", failure(418, ""))
        // A 204 success with a null body also fails, with that generic text.
        assertEquals("请求失败（204）", runBlocking { safeCall<Any> { Response.success<Any>(204, null as Any?) }.exceptionOrNull()?.message })
    }

    @Test
    fun transportFailuresBecomeMessages() = runBlocking {
        // UnknownHostException maps to the not-connected text, and any other exception to the
        // general network text.
        assertEquals("网络未连接", safeCall<Any> { throw UnknownHostException("Unable to resolve host \"x\"") }.exceptionOrNull()?.message)
        assertEquals("网络异常", safeCall<Any> { throw IllegalStateException() }.exceptionOrNull()?.message)
        // A real Retrofit client aimed at port 1 on loopback, where the connection is refused.
        val refused = RanvasRepository(retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(RanvasApi::class.java))
        val message = refused.getMe().exceptionOrNull()?.message.orEmpty()
        // The refusal's own message is kept: it is not blank and it names the host.
        assertFalse(message.isBlank())
        assertEquals(true, message.contains("127.0.0.1"))
    }

    /** A RanvasApi whose createJob records its body and answers with a bare job. */
    private fun recording(bodies: MutableList<Map<String, Any?>>): RanvasApi =
        Proxy.newProxyInstance(RanvasApi::class.java.classLoader, arrayOf(RanvasApi::class.java)) { _, method, args ->
            check(method.name == "createJob")
            @Suppress("UNCHECKED_CAST")
            bodies += args[0] as Map<String, Any?>
            // The reply's "QUEUED" comes back through the envelope as "queued".
            Response.success(JsonObject().apply { addProperty("id", "j1"); addProperty("status", "QUEUED") })
        } as RanvasApi

    @Test
    fun jobBodyLeavesOutBlanksAndPicksTheReferenceField() = runBlocking {
        val bodies = mutableListOf<Map<String, Any?>>()
        val repo = RanvasRepository(recording(bodies))
        // The blank model and empty size are left out, and count is sent as n.
        val env = repo.createJob("门头", model = " ", size = "", count = 2).getOrThrow()
        assertEquals("queued", env.job!!.status)
        // Besides prompt and n, the body carries source, resolution and response_format with these
        // defaults.
        assertEquals(mapOf("source" to "studio", "prompt" to "门头", "n" to 2, "resolution" to "1k", "response_format" to "url"), bodies[0])

        repo.createJob("p", model = "m", size = "1:1", referenceImage = "data:a")
        // A single reference goes in reference_image, and reference_images is left out.
        assertEquals(listOf("m", "1:1", "data:a", null), listOf("model", "size", "reference_image", "reference_images").map { bodies[1][it] })
        // Blank list entries are dropped; one remaining entry goes in reference_image and replaces
        // the referenceImage argument.
        repo.createJob("p", referenceImage = "data:a", referenceImages = listOf(" ", "u1"))
        assertEquals("u1", bodies[2]["reference_image"])
        // Two list entries go in reference_images, and reference_image is left out.
        repo.createJob("p", referenceImage = "data:a", referenceImages = listOf("u1", "u2"))
        assertEquals(listOf(listOf("u1", "u2"), null), listOf(bodies[3]["reference_images"], bodies[3]["reference_image"]))
        // When the single image and every list entry are blank, neither reference key is sent.
        repo.createJob("p", referenceImage = " ", referenceImages = listOf(""))
        assertEquals(setOf("source", "prompt", "n", "resolution", "response_format"), bodies[4].keys)
    }
}
