/*
 * Turns loosely typed server JSON into ImageItem, GenerationJob and JobEnvelope values, accepting
 * several alternative key names and values of the wrong primitive type. The str, int and bool
 * readers try keys in order and use the first one holding a JSON primitive, falling back to null,
 * 0 or false. The image and job builders sit on those readers, images and jobs map arrays through
 * them, and envelope unwraps a job response and fills gaps from the root object. The object keeps
 * no state.
 */
package com.eltarix.app.data.net

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** 宽容 JSON 提取（防御服务端 snake/驼峰/类型漂移） */
object GenJson {
    /**
     * Object, array and null values are skipped so later keys get a chance; numbers come back as
     * their text and booleans as "true" or "false".
     */
    fun str(o: JsonObject?, vararg keys: String): String? {
        if (o == null) return null
        for (k in keys) {
            val e: JsonElement? = o.get(k)
            if (e == null || e.isJsonNull || !e.isJsonPrimitive) continue
            val p: JsonPrimitive = e.asJsonPrimitive
            when {
                p.isString -> return p.asString
                p.isNumber -> return p.asString
                p.isBoolean -> return p.asBoolean.toString()
            }
        }
        return null
    }

    fun int(o: JsonObject?, vararg keys: String): Int {
        if (o == null) return 0
        for (k in keys) {
            val e: JsonElement? = o.get(k)
            if (e == null || e.isJsonNull || !e.isJsonPrimitive) continue
            val p: JsonPrimitive = e.asJsonPrimitive
            // Only the first primitive key counts: if its text fails to parse, the result is 0
            // without trying later keys. Decimals truncate toward zero, so " 2.9 " gives 2.
            return try {
                if (p.isNumber) p.asDouble.toInt() else p.asString.trim().toDouble().toInt()
            } catch (t: Throwable) { 0 }
        }
        return 0
    }

    fun bool(o: JsonObject?, vararg keys: String): Boolean {
        if (o == null) return false
        for (k in keys) {
            val e: JsonElement? = o.get(k)
            if (e == null || e.isJsonNull || !e.isJsonPrimitive) continue
            val p: JsonPrimitive = e.asJsonPrimitive
            return try {
                // Strings go through toBoolean, so only "true" in any letter case yields true; "1"
                // or "yes" yield false.
                if (p.isBoolean) p.asBoolean else p.asString.trim().toBoolean()
            } catch (t: Throwable) { false }
        }
        return false
    }

    private fun array(node: JsonElement?): JsonArray? =
        if (node != null && node.isJsonArray) node.asJsonArray else null

    /**
     * A missing id or url becomes an empty string, and media_type defaults to "image". thumb_url
     * and thumbnail_url read the same two keys in opposite order.
     */
    fun image(o: JsonObject): ImageItem = ImageItem(
        id = str(o, "id", "image_id") ?: "",
        url = str(o, "url", "image_url", "src") ?: "",
        thumb_url = str(o, "thumb_url", "thumb", "thumbnail_url"),
        preview_url = str(o, "preview_url", "preview"),
        rel_path = str(o, "rel_path"),
        thumbnail_url = str(o, "thumbnail_url", "thumb_url"),
        width = int(o, "width"),
        height = int(o, "height"),
        media_type = str(o, "media_type", "kind") ?: "image",
        job_id = str(o, "job_id"),
        gallery_id = str(o, "gallery_id"),
        created_at = str(o, "created_at"),
    )

    fun images(node: JsonElement?): List<ImageItem> {
        val a = array(node) ?: return emptyList()
        return a.mapNotNull { e ->
            when {
                e.isJsonObject -> image(e.asJsonObject)
                e.isJsonPrimitive -> {
                    // A bare string element becomes an ImageItem carrying only its url; blank
                    // strings are dropped.
                    val u = runCatching { e.asString }.getOrDefault("")
                    if (u.isBlank()) null else ImageItem(url = u)
                }
                else -> null
            }
        }
    }

    fun job(o: JsonObject): GenerationJob = GenerationJob(
        id = str(o, "id") ?: "",
        user_id = str(o, "user_id"),
        source = str(o, "source"),
        mode = str(o, "mode"),
        prompt = str(o, "prompt"),
        model = str(o, "model"),
        size = str(o, "size"),
        resolution = str(o, "resolution"),
        count = int(o, "n", "count").takeIf { it > 0 } ?: 1,
        image_count = int(o, "image_count", "n").takeIf { it > 0 } ?: 1,
        progress = int(o, "progress", "percentage", "percent"),
        high_res = bool(o, "high_res", "highRes"),
        status = (str(o, "status") ?: "").lowercase(),
        images = images(o.get("images") ?: o.get("items")),
        reference_image_urls = array(o.get("reference_image_urls"))?.mapNotNull {
            runCatching { it.asString }.getOrNull()
        },
        style_preset = str(o, "style_preset"),
        medium_preset = str(o, "medium_preset"),
        negative_prompt = str(o, "negative_prompt"),
        price_credits = int(o, "price_credits", "cost", "credits"),
        created_at = str(o, "created_at"),
        updated_at = str(o, "updated_at"),
        started_at = str(o, "started_at"),
        completed_at = str(o, "completed_at"),
        error = str(o, "error", "error_message", "detail"),
        queue_position = int(o, "queue_position", "position").takeIf { it > 0 },
    )

    /** 解包任务响应：job 可嵌套在 "job" 下或直接位于根对象 */
    fun envelope(root: JsonObject?): JobEnvelope {
        if (root == null) return JobEnvelope()
        // A "job" value that is not an object is ignored.
        val jobNode = root.get("job")?.let { if (it.isJsonObject) it else null }?.asJsonObject
        val job: GenerationJob? = when {
            jobNode != null -> job(jobNode)
            // The root itself counts as a job only when it has both "status" and "id".
            root.has("status") && root.has("id") -> job(root)
            else -> null
        }
        // Root-level items win over the job's own images whenever they are non-empty.
        val items = images(root.get("items")).ifEmpty { job?.images ?: emptyList() }
        val jobId = str(root, "job_id") ?: job?.id
        val mergedJob = job?.let {
            it.copy(
                queue_position = it.queue_position ?: int(root, "queue_position", "position").takeIf { p -> p > 0 },
                progress = it.progress.takeIf { p -> p > 0 } ?: int(root, "progress", "percentage", "percent"),
            )
        }
        return JobEnvelope(
            job = mergedJob,
            job_id = jobId,
            items = items,
            message = str(root, "message"),
        )
    }

    fun jobs(root: JsonObject): List<GenerationJob> {
        // "items" is preferred over "jobs", and non-object entries are skipped.
        val a = array(root.get("items")) ?: array(root.get("jobs")) ?: return emptyList()
        return a.mapNotNull { if (it.isJsonObject) job(it.asJsonObject) else null }
    }
}
