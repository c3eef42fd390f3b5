/*
 * Sends a prompt to the canvas text-generation endpoint, adding the model key only when model is
 * not blank.
 */
package com.eltarix.app.data.net

import com.google.gson.JsonObject
import retrofit2.Response

internal suspend fun RanvasRepository.textGeneration(
    prompt: String,
    model: String,
): Response<JsonObject> {
    val body = buildMap<String, Any?> {
        put("prompt", prompt)
        if (model.isNotBlank()) put("model", model)
    }
    return api.textGeneration(body)
}
