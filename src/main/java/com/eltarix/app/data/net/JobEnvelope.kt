/*
 * Bundles an optional generation job, its id, result items and a message; every field defaults to
 * null.
 */
package com.eltarix.app.data.net

data class JobEnvelope(
    val job: GenerationJob? = null,
    val job_id: String? = null,
    val items: List<ImageItem>? = null,
    val message: String? = null
)
