/*
 * Declares the suspend HTTP endpoints the app calls, grouped into identity, generation jobs,
 * canvas documents, billing, uploads, image processing, gallery, affiliate, studio conversations
 * and academy. Retrofit builds the implementation. Every method returns Response<T>, so a non-2xx
 * status comes back as an unsuccessful response rather than an exception, while transport failures
 * still throw. Typed models are used for some payloads, and Map<String, Any?> or JsonObject for
 * the rest, which callers read by key. Paths start with a slash, so they resolve against the host
 * root of the base URL and ignore any path the base URL carries.
 */
package com.eltarix.app.data.net

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * RanvasApi — Retrofit interface for the backend REST API.
 *
 * All responses are `Response<T>` so callers can check `isSuccessful`.
 * Binary uploads use `MultipartBody.Part`; JSON requests use map bodies.
 */
interface RanvasApi {

    // --- Install / identity ---------------------------------------------------

    @GET("/api/install/status")
    suspend fun getInstallStatus(): Response<Map<String, Any?>>

    /**
     * Both identity and user in Session are nullable, so a successful response alone does not
     * prove that an account is signed in.
     */
    @GET("/api/auth/session")
    suspend fun getSession(): Response<Session>

    @GET("/api/auth/me")
    suspend fun getMe(): Response<IdentityResponse>

    /**
     * Login, register and SMS login take a flat string map and share AuthResponse; Retrofit does
     * not check the map keys, so they must match what the server expects.
     */
    @POST("/api/auth/login")
    suspend fun login(@Body body: Map<String, String>): Response<AuthResponse>

    @POST("/api/auth/register")
    suspend fun register(@Body body: Map<String, String>): Response<AuthResponse>

    @POST("/api/auth/sms-login")
    suspend fun smsLogin(@Body body: Map<String, String>): Response<AuthResponse>

    /**
     * The code-sending and binding endpoints return a loose map, so callers read any result field
     * by name and must handle its absence.
     */
    @POST("/api/auth/sms-code")
    suspend fun sendSmsCode(@Body body: Map<String, String>): Response<Map<String, Any?>>

    @POST("/api/auth/email-code")
    suspend fun sendEmailCode(@Body body: Map<String, String>): Response<Map<String, Any?>>

    @POST("/api/auth/me/bind-phone")
    suspend fun bindPhone(@Body body: Map<String, String>): Response<Map<String, Any?>>

    @POST("/api/auth/me/bind-email")
    suspend fun bindEmail(@Body body: Map<String, String>): Response<Map<String, Any?>>

    @POST("/api/auth/me/profile")
    suspend fun updateProfile(@Body body: Map<String, String>): Response<IdentityResponse>

    /**
     * The part parameter has no name here, so the caller must build the MultipartBody.Part with
     * its own form field name and media type.
     */
    @Multipart
    @POST("/api/auth/me/avatar")
    suspend fun updateAvatar(@Part avatar: MultipartBody.Part): Response<IdentityResponse>

    // --- Generation jobs ------------------------------------------------------

    @POST("/api/generation/jobs")
    suspend fun createJob(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<JsonObject>

    @POST("/api/generation/jobs/{id}/cancel")
    suspend fun cancelJob(@Path("id") id: String): Response<Map<String, Any?>>

    /**
     * Retry returns a JsonObject, like createJob and getJob, while cancel returns a plain map.
     */
    @POST("/api/generation/jobs/{id}/retry")
    suspend fun retryJob(@Path("id") id: String): Response<JsonObject>

    /**
     * Offset paging with a default first page of 20 jobs. A null kind or status is left out of the
     * URL, so it does not filter on that field. Example: offset 40 and limit 20 request the third
     * page.
     */
    @GET("/api/generation/jobs")
    suspend fun listJobs(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20,
        @Query("kind") kind: String? = null,
        @Query("status") status: String? = null,
    ): Response<JsonObject>

    @GET("/api/generation/jobs/{id}")
    suspend fun getJob(@Path("id") id: String): Response<JsonObject>

    /**
     * Returns a bare list rather than the ListResponse wrapper used by getMyImages, so the two
     * results are unpacked differently.
     */
    @GET("/api/me/images/by-job")
    suspend fun getImagesByJob(@Query("job_id") jobId: String): Response<List<ImageItem>>

    @GET("/api/history")
    suspend fun getHistory(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20,
    ): Response<ListResponse<HistoryItem>>

    // Canvas ----------------------------------------------------------------
    @POST("/api/canvas/text-generation")
    suspend fun textGeneration(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<JsonObject>

    /**
     * Listing, fetching, creating and updating canvas documents all yield the CanvasDocument
     * model, while delete returns an untyped map.
     */
    @GET("/api/canvas/documents")
    suspend fun getCanvasDocuments(): Response<List<CanvasDocument>>

    @GET("/api/canvas/documents/{id}")
    suspend fun getCanvasDocument(@Path("id") id: String): Response<CanvasDocument>

    @POST("/api/canvas/documents")
    suspend fun createCanvasDocument(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<CanvasDocument>

    /**
     * The id goes into the path and the fields go into the JSON map body.
     */
    @PUT("/api/canvas/documents/{id}")
    suspend fun updateCanvasDocument(@Path("id") id: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Response<CanvasDocument>

    @DELETE("/api/canvas/documents/{id}")
    suspend fun deleteCanvasDocument(@Path("id") id: String): Response<Map<String, Any?>>

    @GET("/api/image/options")
    suspend fun getImageOptions(): Response<Map<String, Any?>>

    @GET("/api/video/options")
    suspend fun getVideoOptions(): Response<Map<String, Any?>>

    /**
     * A null partner is omitted from the query, so the default call sends no partner parameter at
     * all.
     */
    @GET("/api/app/config")
    suspend fun getAppConfig(@Query("partner") partner: String? = null): Response<AppConfig>

    @POST("/api/marketing/gifts/claim")
    suspend fun claimGift(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, Any?>>

    /**
     * Each gift comes back as an untyped map inside a bare list.
     */
    @GET("/api/marketing/gifts")
    suspend fun getGifts(): Response<List<Map<String, Any?>>>

    // --- Billing ---------------------------------------------------------------

    @GET("/api/billing/products")
    suspend fun getProducts(): Response<ListResponse<Product>>

    /**
     * A single order arrives inside OrderEnvelope, while getOrders wraps its page in
     * ListResponse<Order>.
     */
    @GET("/api/billing/orders/{id}")
    suspend fun getOrder(@Path("id") id: String): Response<OrderEnvelope>

    @GET("/api/billing/orders")
    suspend fun getOrders(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20,
    ): Response<ListResponse<Order>>

    /**
     * The caller supplies the whole body map, which is serialized as JSON unchanged, so its keys
     * define the checkout request.
     */
    @POST("/api/billing/checkout")
    suspend fun checkout(
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<CheckoutResponse>

    /**
     * The ledger call takes only a limit and no offset, so only the first page of entries can be
     * read through it.
     */
    @GET("/api/billing/ledger")
    suspend fun getLedger(@Query("limit") limit: Int = 20): Response<ListResponse<LedgerEntry>>

    @GET("/api/billing/payment-methods")
    suspend fun getPaymentMethods(): Response<ListResponse<PaymentMethod>>

    // --- Upload ---------------------------------------------------------------

    /** Requests signed credentials for an upload. */
    @POST("/api/images/sign")
    suspend fun signUpload(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<SignResult>

    // --- Image processing -----------------------------------------------------

    @POST("/api/images/layers")
    suspend fun splitLayers(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, Any?>>

    /**
     * Like splitLayers, vectorize and text detection take and return untyped maps, so request keys
     * and result fields are named at the call site.
     */
    @POST("/api/images/vectorize")
    suspend fun vectorize(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, Any?>>

    @POST("/api/images/text/detect")
    suspend fun detectText(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, Any?>>

    // Retrofit's @DELETE does not allow a body, so the DELETE is declared via @HTTP.
    @HTTP(method = "DELETE", path = "/api/images/delete", hasBody = true)
    suspend fun deleteImage(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Map<String, Any?>>

    /**
     * Defaults are limit 48 and media "image". Because media is non-null it is always sent, so
     * other media types must be requested explicitly. A null kind or search is omitted.
     */
    @GET("/api/me/images")
    suspend fun getMyImages(
        @Query("kind") kind: String? = null,
        @Query("search") search: String? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 48,
        @Query("media") media: String = "image",
    ): Response<ListResponse<ImageItem>>

    // --- Gallery ---------------------------------------------------------------

    @GET("/api/gallery/categories")
    suspend fun getGalleryCategories(
        @Query("non_empty") nonEmpty: Int = 0,
    ): Response<List<GalleryCategory>>

    /**
     * Cursor paging. A null cursor is omitted, which requests the first page, and later pages pass
     * a cursor value. The category key is sent as categoryID, unlike the snake_case keys
     * elsewhere.
     */
    @GET("/api/gallery/feed")
    suspend fun getGalleryFeed(
        @Query("categoryID") categoryId: String? = null,
        @Query("search") search: String? = null,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 24,
    ): Response<ListResponse<GalleryItem>>

    @GET("/api/gallery/items/{id}")
    suspend fun getGalleryItem(@Path("id") id: String): Response<GalleryItem>

    /**
     * Returns a GalleryItem, the same model as the feed entries and the single-item read.
     */
    @POST("/api/gallery/publish")
    suspend fun publishToGallery(
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<GalleryItem>

    // --- Distribution affiliate -----------------------------------------------

    @GET("/api/distribution/me")
    suspend fun getDistributionMe(): Response<Map<String, Any?>>

    /**
     * Commissions and withdrawals use the ListResponse wrapper but leave each row as an untyped
     * map. They take no paging parameters.
     */
    @GET("/api/distribution/commissions")
    suspend fun getCommissions(): Response<ListResponse<Map<String, Any?>>>

    @GET("/api/distribution/withdrawals")
    suspend fun getWithdrawals(): Response<ListResponse<Map<String, Any?>>>

    // --- Studio conversations -------------------------------------------------

    @GET("/api/studio/conversations")
    suspend fun getConversations(
        @Query("summary") summary: Int = 0,
    ): Response<List<Conversation>>

    /**
     * Creation returns the same Conversation model as the list and single fetches. The list's
     * summary flag is sent as an integer, 0 by default.
     */
    @POST("/api/studio/conversations")
    suspend fun createConversation(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Conversation>

    @GET("/api/studio/conversations/{id}")
    suspend fun getConversation(@Path("id") id: String): Response<Conversation>

    // --- Academy --------------------------------------------------------------

    @GET("/api/academy/courses")
    suspend fun getCourses(): Response<AcademyResponse>

    /**
     * Course detail has its own CourseDetailResponse type, separate from the AcademyResponse
     * returned by the course list.
     */
    @GET("/api/academy/courses/{id}")
    suspend fun getCourse(@Path("id") id: String): Response<CourseDetailResponse>
}
