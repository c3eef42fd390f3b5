/*
 * Wraps each call of the API interface in a suspend function that returns a Kotlin Result instead
 * of a Response or a thrown exception. Each public method builds its request arguments and hands a
 * lambda to safeCall. Some methods then reshape the parsed body with mapCatching, through GenJson
 * or a JSON field lookup. safeCall turns failed responses into failures whose message comes from
 * extractErrorMessage, and turns other thrown exceptions into failures with a short text, while
 * coroutine cancellation still propagates. The class keeps no state beyond the api instance it is
 * given.
 */
package com.eltarix.app.data.net

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * 仓库：把 Retrofit 调用统一包成 Result，并把后端的 {"detail": {"error": "..."}} 转成人话。
 */
class RanvasRepository(internal val api: RanvasApi = ApiClient.api) {

    companion object {
        /**
         * Looks for a message in the error body in a fixed order: detail.error, then a top-level
         * error, then a text chosen by HTTP status. For example, {"detail":{"error":"x"}} yields
         * "x", {"error":"y"} yields "y", and unparsable text with code 502 yields the server-busy
         * text. Any parse exception is swallowed, so the status fallback always returns a string.
         */
        private fun extractErrorMessage(body: String?, code: Int): String {
            if (body != null) {
                try {
                    val json = JsonParser.parseString(body)
                    if (json.isJsonObject) {
                        val obj = json.asJsonObject
                        val detail = obj.get("detail")
                        if (detail != null && detail.isJsonObject) {
                            // Only primitive values are accepted. If detail.error is an object or
                            // array, the lookup moves on to the top-level error key instead of
                            // returning.
                            detail.asJsonObject.get("error")?.let { if (it.isJsonPrimitive) return it.asString }
                        }
                        obj.get("error")?.let { if (it.isJsonPrimitive) return it.asString }
                    }
                } catch (_: Exception) {}
            }
            // Status fallback: 401 maps to a re-login prompt, 403 to no permission, 404 to a
            // missing endpoint and any 5xx to a retry-later text. Every other code, such as 400,
            // maps to a generic text carrying the number.
            return when {
                code == 401 -> "登录状态已失效，请重新登录"
                code == 403 -> "没有访问权限"
                code == 404 -> "接口不存在"
                code in 500..599 -> "服务器繁忙，请稍后重试"
                else -> "请求失败（$code）"
            }
        }

        /**
         * Runs block and returns its body only when the response is successful and the body is
         * non-null. A 2xx response with a null body, such as a 204, becomes a failure with the
         * generic "(204)" message.
         */
        suspend fun <T> safeCall(block: suspend () -> Response<T>): Result<T> {
            return try {
                val resp = block()
                val body = resp.body()
                if (resp.isSuccessful && body != null) {
                    Result.success(body)
                } else {
                    // 读取错误体失败时按无错误体处理
                    val errorBody = try {
                        // An absent error body gives null here, and extractErrorMessage then works
                        // from the status code alone.
                        resp.errorBody()?.string()
                    } catch (_: Exception) {
                        null
                    }
                    val msg = extractErrorMessage(errorBody, resp.code())
                    Result.failure(Exception(msg))
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // A cancelled caller stops here instead of handling a network error.
                throw e
            } catch (e: Exception) {
                // Any other exception thrown by block lands here. Host-resolution failures get a
                // fixed offline message, while other exceptions keep their own message or the
                // generic text when it is null.
                val msg = if (e.message?.contains("Unable to resolve host") == true) "网络未连接" else (e.message ?: "网络异常")
                // The caught exception is not attached as a cause, so only its message text
                // reaches the caller.
                Result.failure(Exception(msg))
            }
        }
    }

    /** 公开应用配置 */
    suspend fun getAppConfig(): Result<AppConfig> = safeCall { api.getAppConfig() }

    // ── 认证 ─────────────────────────────────────────────────────────────────
    suspend fun login(username: String, password: String): Result<AuthResponse> =
        safeCall { api.login(mapOf("username" to username, "password" to password)) }

    suspend fun smsLogin(phone: String, code: String): Result<AuthResponse> =
        safeCall { api.smsLogin(mapOf("phone" to phone, "code" to code)) }

    suspend fun sendSmsCode(phone: String, purpose: String = "login"): Result<Map<String, Any?>> =
        safeCall { api.sendSmsCode(mapOf("phone" to phone, "purpose" to purpose)) }

    suspend fun sendEmailCode(email: String): Result<Map<String, Any?>> =
        safeCall { api.sendEmailCode(mapOf("email" to email)) }

    // ── 当前用户 ─────────────────────────────────────────────────────────────
    suspend fun getMe(): Result<IdentityResponse> = safeCall { api.getMe() }

    suspend fun getSession(): Result<Session> = safeCall { api.getSession() }

    suspend fun updateProfile(name: String): Result<IdentityResponse> =
        safeCall { api.updateProfile(mapOf("name" to name)) }

    suspend fun updateAvatar(avatar: MultipartBody.Part): Result<IdentityResponse> =
        safeCall { api.updateAvatar(avatar) }

    // ── 图片生成 ─────────────────────────────────────────────────────────────
    suspend fun createJob(
        prompt: String, model: String = "", size: String = "",
        resolution: String = "1k", count: Int = 1, referenceImage: String? = null,
        referenceImages: List<String>? = null,
    ): Result<JobEnvelope> {
        // These fields are always sent; n carries count unchanged and response_format asks for
        // URLs.
        val body = mutableMapOf<String, Any>(
            "source" to "studio",
            "prompt" to prompt,
            "n" to count,
            "resolution" to resolution,
            "response_format" to "url",
        )
        // A blank model or size is left out of the body entirely rather than sent as an empty
        // string.
        if (model.isNotBlank()) body["model"] = model
        if (size.isNotBlank()) body["size"] = size
        // Blank entries are dropped before counting, so ["a", ""] counts as one reference.
        val refs = referenceImages?.filter { it.isNotBlank() } ?: emptyList()
        // One remaining reference goes under the singular key and several go under the plural key.
        // referenceImage is used only when the filtered list is empty, so it is ignored whenever
        // referenceImages has a non-blank entry.
        when {
            refs.size == 1 -> body["reference_image"] = refs[0]
            refs.size > 1 -> body["reference_images"] = refs
            !referenceImage.isNullOrBlank() -> body["reference_image"] = referenceImage
        }
        // mapCatching skips GenJson.envelope when the call failed and turns any exception it
        // throws into a failed Result.
        return safeCall { api.createJob(body) }.mapCatching { GenJson.envelope(it) }
    }

    /**
     * Follows the same pattern as createJob: a failed call skips GenJson.jobs, and an exception
     * inside it becomes a failure.
     */
    suspend fun listJobs(offset: Int = 0, limit: Int = 20): Result<List<GenerationJob>> =
        safeCall { api.listJobs(offset = offset, limit = limit) }.mapCatching { GenJson.jobs(it) }

    suspend fun getJob(id: String): Result<JobEnvelope> =
        safeCall { api.getJob(id) }.mapCatching { GenJson.envelope(it) }

    /**
     * Returns the raw map body without passing it through GenJson, unlike getJob and retryJob.
     */
    suspend fun cancelJob(id: String): Result<Map<String, Any?>> = safeCall { api.cancelJob(id) }

    suspend fun retryJob(id: String): Result<JobEnvelope> =
        safeCall { api.retryJob(id) }.mapCatching { GenJson.envelope(it) }

    // ── 库 ───────────────────────────────────────────────────────────────────
    suspend fun getGalleryFeed(categoryId: String? = null, cursor: String? = null, limit: Int = 24): Result<ListResponse<GalleryItem>> =
        safeCall { api.getGalleryFeed(categoryId = categoryId, cursor = cursor, limit = limit) }

    suspend fun getGalleryCategories(nonEmpty: Int = 1): Result<List<GalleryCategory>> =
        safeCall { api.getGalleryCategories(nonEmpty = nonEmpty) }

    // ── 我的图片 ─────────────────────────────────────────────────────────────
    suspend fun getMyImages(offset: Int = 0, limit: Int = 48): Result<ListResponse<ImageItem>> =
        safeCall { api.getMyImages(offset = offset, limit = limit) }

    // ── 历史 ─────────────────────────────────────────────────────────────────
    suspend fun getHistory(offset: Int = 0, limit: Int = 20): Result<ListResponse<HistoryItem>> =
        safeCall { api.getHistory(offset = offset, limit = limit) }

    // ── 商城 ─────────────────────────────────────────────────────────────────
    suspend fun getProducts(): Result<ListResponse<Product>> = safeCall { api.getProducts() }

    suspend fun getPaymentMethods(): Result<ListResponse<PaymentMethod>> = safeCall { api.getPaymentMethods() }

    /**
     * couponCode defaults to an empty string and is always sent, even when empty.
     */
    suspend fun checkout(productId: String, provider: String, couponCode: String = ""): Result<CheckoutResponse> =
        safeCall {
            // The idempotency key joins the current time in milliseconds with the product id, so a
            // call at time 1000 for product p1 sends "app:1000:p1". Calls made at different
            // milliseconds get different keys.
            api.checkout(
                mapOf(
                    "product_id" to productId,
                    "provider" to provider,
                    "coupon_code" to couponCode,
                    "idempotency_key" to "app:${System.currentTimeMillis()}:$productId",
                ),
            )
        }

    // ── 订单 ─────────────────────────────────────────────────────────────────
    suspend fun getOrders(offset: Int = 0, limit: Int = 20): Result<ListResponse<Order>> =
        safeCall { api.getOrders(offset = offset, limit = limit) }

    suspend fun getOrder(id: String): Result<OrderEnvelope> = safeCall { api.getOrder(id) }

    // ── 积分 ─────────────────────────────────────────────────────────────────
    suspend fun getLedger(limit: Int = 20): Result<ListResponse<LedgerEntry>> =
        safeCall { api.getLedger(limit) }

    // ── 文学创作 / 文档转写 ──────────────────────────────────────────────────
    suspend fun textGeneration(prompt: String, model: String = ""): Result<String> {
        // prompt is always present, and model is added only when non-blank, as in createJob.
        val body = mutableMapOf<String, Any>("prompt" to prompt)
        if (model.isNotBlank()) body["model"] = model
        // The reply is read from "text", then from "prompt" if text is missing or non-primitive.
        // If neither holds a primitive, a fixed apology string is returned, so a successful call
        // always yields a non-empty string.
        return safeCall { api.textGeneration(body) }.mapCatching { obj: JsonObject ->
            obj.get("text")?.takeIf { it.isJsonPrimitive }?.asString
                ?: obj.get("prompt")?.takeIf { it.isJsonPrimitive }?.asString
                ?: "抱歉，我这边没有生成内容，请再说详细一点。"
        }
    }

    // ── 特殊功能 ─────────────────────────────────────────────────────────────
    suspend fun splitLayers(imageUrl: String): Result<Map<String, Any?>> =
        safeCall { api.splitLayers(mapOf("image_url" to imageUrl, "image" to imageUrl)) }

    /**
     * Like splitLayers, this sends the same URL under both the image_url and image keys.
     */
    suspend fun detectText(imageUrl: String): Result<Map<String, Any?>> =
        safeCall { api.detectText(mapOf("image_url" to imageUrl, "image" to imageUrl)) }

    /**
     * Uses the same two-key body as splitLayers and detectText.
     */
    suspend fun vectorize(imageUrl: String): Result<Map<String, Any?>> =
        safeCall { api.vectorize(mapOf("image_url" to imageUrl, "image" to imageUrl)) }

    // ── 画纸（多画布文档）────────────────────────────────────────────────────
    suspend fun getCanvasDocuments(): Result<List<CanvasDocument>> =
        safeCall { api.getCanvasDocuments() }

    // ── 会话 / 学院 / 设置 ────────────────────────────────────────────────────
    suspend fun getConversations(summary: Int = 0): Result<List<Conversation>> =
        safeCall { api.getConversations(summary) }

    suspend fun getCourses(): Result<AcademyResponse> = safeCall { api.getCourses() }

    suspend fun getCourse(id: String): Result<CourseDetailResponse> = safeCall { api.getCourse(id) }

    suspend fun getImageOptions(): Result<Map<String, Any?>> = safeCall { api.getImageOptions() }

    suspend fun getDistributionMe(): Result<Map<String, Any?>> = safeCall { api.getDistributionMe() }

}
