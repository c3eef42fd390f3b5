/*
 * Tests WorkbenchActivity, which opens on the tool named by extra_tool, lists its tools as
 * TextView chips, takes a picture from a picker result, runs jobs on the stub backend and shows
 * the result. pickedPicture draws a real PNG and serves it through Robolectric's content resolver,
 * and upload answers the picker intent with it and waits for the ready toast. Each test signs in a
 * new SMS account, so listJobs holds only that test's jobs. The first test follows one image
 * through image-to-image, full view, save and an upscale that must take the previous result as its
 * reference; the second covers text recognition, copying and layer splitting.
 */
package com.eltarix.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.ui.viewer.ImageViewerActivity
import com.eltarix.app.ui.workbench.WorkbenchActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 16: the workbench (native graphics, set in the pom, make the uploaded picture a real JPEG). */
@RunWith(RobolectricTestRunner::class)
class WorkbenchTest {

    /**
     * The tool is chosen by its display name through extra_tool.
     */
    private fun open(tool: String): WorkbenchActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WorkbenchActivity::class.java).putExtra("extra_tool", tool)
        return Robolectric.buildActivity(WorkbenchActivity::class.java, intent).setup().get()
    }

    /**
     * Picks the one chip in chipRow whose text is name; single fails on none or several, and a
     * child that is not a TextView fails the cast.
     */
    private fun WorkbenchActivity.chip(name: String) =
        view<LinearLayout>(R.id.chipRow).let { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
            .single { it.text == name }

    /** A white picture with black text on it, served by a content Uri as a gallery pick would be. */
    private fun pickedPicture(activity: Activity): Uri {
        // A 900 by 300 white picture with large black antialiased text, giving recognition real
        // glyphs to read.
        val bmp = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply {
            drawColor(Color.WHITE)
            drawText("OPEN 2026", 60f, 200f, Paint().apply { color = Color.BLACK; textSize = 130f; isAntiAlias = true })
        }
        // Each read of the Uri gets a new stream over the same PNG bytes.
        val png = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://com.example.picker/picture/1")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        return uri
    }

    private fun WorkbenchActivity.upload(uri: Uri) {
        click(R.id.btnUpload)
        // The upload click starts a picker for result, and answering it hands back the Uri.
        val pick = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { lastToast() == "图片已就绪，选一个工具开始编辑" }
    }

    @Test
    fun toolsNeedAnImageRunWithTheUploadAndKeepTheirResult() {
        signInNew()
        val bench = open("图生图")
        assertEquals("图生图", bench.textOf(R.id.tvTitle))
        // Choosing a tool that needs an image fills its prompt before any upload and names the
        // tool in a toast.
        bench.chip("高清放大").performClick()
        assertEquals("在原图基础上高清重绘，细节更锐利清晰，不改变内容和构图", bench.textOf(R.id.etPrompt))
        assertEquals("「高清放大」需要先上传一张图片", lastToast())
        // The chip's text turns white once chosen, even with no image yet.
        assertEquals(Color.WHITE, bench.chip("高清放大").currentTextColor)
        // Running without an image is refused with a toast and creates no job, which is why
        // listJobs later holds exactly one job.
        bench.click(R.id.btnRun)
        assertEquals("请先上传图片，再使用「高清放大」", lastToast())

        bench.upload(pickedPicture(bench))
        bench.chip("图生图").performClick()
        bench.click(R.id.btnRun)
        waitUntil { lastToast() == "生成完成，可继续用其他工具编辑" }
        val job = runBlocking { RanvasRepository().listJobs().getOrThrow() }.single()
        // The upload is sent inline as a base64 JPEG data URL, and image-to-image asks for 2k.
        assertTrue(job.reference_image_urls!!.single().startsWith("data:image/jpeg;base64,"))
        assertEquals("2k", job.resolution)
        assertTrue(bench.shown(R.id.btnSave))

        bench.click(R.id.btnFull)
        val full = bench.nextStarted()
        assertEquals(ImageViewerActivity::class.java.name, full.component?.className)
        // The result file is named after the job id and image index 0.
        assertTrue(full.getStringExtra("extra_url")!!.endsWith("/files/images/${job.id}-0.png"))
        bench.click(R.id.btnSave)
        waitUntil { lastToast() == "保存成功，已存入手机相册" }

        // The next tool edits the result, not the upload it came from.
        bench.chip("高清放大").performClick()
        // Choosing a chip also changes the page title.
        assertEquals("高清放大", bench.textOf(R.id.tvTitle))
        bench.click(R.id.btnRun)
        // Run is disabled while a job runs, so it becomes enabled again once the job ends.
        waitUntil { bench.view<View>(R.id.btnRun).isEnabled }
        // The upscale job is the 4k one; its only reference is the first result's URL, not the
        // uploaded data URL.
        val upscale = runBlocking { RanvasRepository().listJobs().getOrThrow() }.single { it.resolution == "4k" }
        assertEquals(listOf(full.getStringExtra("extra_url")), upscale.reference_image_urls)

        // A new workbench shows the last result at once, with the same full-view URL.
        val reopened = open("图生图")
        assertTrue(reopened.shown(R.id.ivPreview) && reopened.shown(R.id.btnSave))
        reopened.click(R.id.btnFull)
        assertEquals(full.getStringExtra("extra_url"), reopened.nextStarted().getStringExtra("extra_url"))
    }

    @Test
    fun textRecognitionShowsAndCopiesTheTextAndLayersAreCounted() {
        signInNew()
        val bench = open("文字识别")
        bench.upload(pickedPicture(bench))
        bench.click(R.id.btnRun)
        // Recognition gets a 90 s wait before its result dialog shows.
        waitUntil(90) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The text must contain both words drawn on the picture; it is also the failure message.
        assertTrue(text, text.contains("OPEN") && text.contains("2026"))
        // The positive button copies the text to the clipboard and toasts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val clip = bench.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(text, clip.getItemAt(0).text.toString())
        assertEquals("已复制识别结果", lastToast())

        // Splitting layers on the same upload reports one layer and hides the status text when it
        // is done.
        bench.chip("拆分图层").performClick()
        bench.click(R.id.btnRun)
        waitUntil { lastToast() == "已拆分出 1 个图层" }
        assertEquals(View.GONE, bench.view<View>(R.id.tvStatus).visibility)
    }
}
