/*
 * Plain JUnit checks, run without Robolectric, of how the data layer reads loosely shaped server
 * JSON. They cover GenJson's envelope, job and list parsing, its lenient int, bool and string
 * readers, Product feature lists, User tier and quota rules, and Course cover choice. Each case
 * builds a Gson object with obj and asserts the parsed fields, so a change to these parsers must
 * keep every JSON shape shown here working.
 */
package com.eltarix.app

import com.eltarix.app.data.net.Course
import com.eltarix.app.data.net.GenJson
import com.eltarix.app.data.net.Product
import com.eltarix.app.data.net.User
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the screens read server data by: GenJson, products, users and courses. */
class ModelsTest {

    /**
     * Throws if the text is not a JSON object.
     */
    private fun obj(json: String): JsonObject = JsonParser.parseString(json).asJsonObject

    @Test
    fun envelopeFindsTheJobNestedOrAtTheRootAndMergesRootValues() {
        // Job nested under "job": the status is lower-cased, the root progress "55.9" overrides
        // the job's 0 and is cut to 55, and queue_position and message come from the root.
        val nested = GenJson.envelope(obj("""{"job":{"id":"a","status":"RUNNING","progress":0},"progress":"55.9","queue_position":3,"message":"ok"}"""))
        assertEquals(listOf("a", "running", "55", "3", "ok"),
            listOf(nested.job!!.id, nested.job!!.status, nested.job!!.progress.toString(), nested.job!!.queue_position.toString(), nested.message))
        // job_id falls back to the job's id when the root has no job_id.
        assertEquals("a", nested.job_id)
        // With no "job" key, a root that carries a status is read as the job itself.
        val root = GenJson.envelope(obj("""{"id":"b","status":"Succeeded","count":3,"image_url":"x"}"""))
        assertEquals(listOf("b", "succeeded", "3"), listOf(root.job!!.id, root.job!!.status, root.job!!.count.toString()))
        // A root with an id but no status gives no job, yet job_id is still read from the root.
        assertNull(GenJson.envelope(obj("""{"id":"c","job_id":"c2"}""")).job)
        assertEquals("c2", GenJson.envelope(obj("""{"id":"c","job_id":"c2"}""")).job_id)
    }

    @Test
    fun rootItemsWinOverTheJobsImagesAndItemsWinOverImagesInAJob() {
        // Root items win over the job's images; the blank " " entry is dropped, leaving one URL.
        val env = GenJson.envelope(obj("""{"items":["/r.png"," "],"job":{"id":"j","status":"done","images":[{"image_url":"/j.png"}]}}"""))
        assertEquals(listOf("/r.png"), env.items!!.map { it.url })
        // When root items is empty the job's images are used, with src read as url and thumb as
        // thumb_url.
        val fallback = GenJson.envelope(obj("""{"items":[],"job":{"id":"j","status":"done","images":[{"src":"/j.png","thumb":"/t.png"}]}}"""))
        assertEquals(listOf("/j.png" to "/t.png"), fallback.items!!.map { it.url to it.thumb_url })
        // Inside a job, images win over items; items is used only when images is absent.
        assertEquals(listOf("/a.png"), GenJson.job(obj("""{"images":[{"url":"/a.png"}],"items":[{"url":"/b.png"}]}""")).images!!.map { it.url })
        assertEquals(listOf("/b.png"), GenJson.job(obj("""{"items":[{"url":"/b.png"}]}""")).images!!.map { it.url })
        // jobs reads the items array, skips non-objects such as 7, and ignores the jobs key when
        // items is present.
        assertEquals(listOf("x", "y"), GenJson.jobs(obj("""{"items":[{"id":"x"},7,{"id":"y"}],"jobs":[{"id":"z"}]}""")).map { it.id })
    }

    @Test
    fun primitivesParseLeniently() {
        val o = obj("""{"n":"12.7","bad":"x","later":5,"t":"TRUE","one":1,"nul":null,"arr":[1],"s":3.0,"b":false}""")
        // int skips the null and the array and takes "12.7", truncated to 12.
        assertEquals(12, GenJson.int(o, "nul", "arr", "n"))
        // The non-numeric "x" yields 0 and the search does not move on to "later".
        assertEquals(0, GenJson.int(o, "bad", "later"))
        // bool accepts "TRUE" whatever its case, but not the number 1.
        assertTrue(GenJson.bool(o, "t"))
        assertFalse(GenJson.bool(o, "one"))
        // str skips the array and gives 3.0 as "3.0", a boolean as its text, and null for a
        // missing key.
        assertEquals("3.0", GenJson.str(o, "arr", "s"))
        assertEquals("false", GenJson.str(o, "b"))
        assertNull(GenJson.str(o, "missing"))
    }

    @Test
    fun productFeaturesComeFromAListOrALineBrokenString() {
        fun features(json: String) = Product(features = JsonParser.parseString(json)).featureList()
        // From an array, entries are trimmed, blanks are dropped and non-strings are skipped.
        assertEquals(listOf("A", "B"), features("""[" A ",{"x":1},"","B"]"""))
        // The JSON text holds a literal backslash-n between A and B and real newlines after them;
        // both kinds split lines, and the trailing empty line is dropped.
        assertEquals(listOf("A", "B", "C"), features("\"A\\\\nB\\n C \\n\""))
        // An object, or no features at all, gives an empty list.
        assertEquals(emptyList<String>(), features("{}"))
        assertEquals(emptyList<String>(), Product().featureList())
    }

    @Test
    fun userTierAndRemainingFreeQuota() {
        // Premium needs the exact lowercase tier "premium" or the admin role; "Premium" does not
        // count.
        assertTrue(User(account_tier = "premium").isPremium)
        assertTrue(User(role = "admin").isPremium)
        assertFalse(User(account_tier = "Premium").isPremium)
        val limited = User(image_daily_quota = 5, image_daily_used = 7, image_monthly_quota = 100, image_monthly_used = 40,
            image_total_unlimited = true)
        // The daily window is 5 minus 7 used, below zero, so the result is 0 even though the
        // monthly window still has 60 left.
        assertEquals(0, limited.freeQuotaRemaining)
        // Only the daily window is limited: 5 minus 2 gives 3.
        assertEquals(3, User(image_daily_quota = 5, image_daily_used = 2, image_monthly_unlimited = true, image_total_unlimited = true).freeQuotaRemaining)
        // With every window unlimited there is no count left to show, so the result is null.
        assertNull(User(image_daily_unlimited = true, image_monthly_unlimited = true, image_total_unlimited = true).freeQuotaRemaining)
    }

    @Test
    fun courseCoverPrefersCover() {
        // cover wins unless it is blank, then cover_url is used, and the result is an empty string
        // when both are missing.
        assertEquals("/a.png", Course(cover = "/a.png", cover_url = "/b.png").coverImage())
        assertEquals("/b.png", Course(cover = " ", cover_url = "/b.png").coverImage())
        assertEquals("", Course().coverImage())
    }
}
