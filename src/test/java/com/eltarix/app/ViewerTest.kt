/*
 * Tests ImageViewerActivity, ZoomImageView and GallerySaver under Robolectric against the stub
 * backend. The viewer takes its URL from extra_url, and a long press on the image starts a save
 * that shows an in-page status view, then a toast when it ends. SDK_INT is rewritten for the
 * Android 9 case and written back after every test from the value this instance read at
 * construction. The zoom test feeds hand-built MotionEvents straight into onTouchEvent and reads
 * the translation out of the image matrix.
 */
package com.eltarix.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.InputDevice
import android.view.MotionEvent
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.ui.viewer.ImageViewerActivity
import com.eltarix.app.ui.viewer.ZoomImageView
import com.eltarix.app.util.GallerySaver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.util.ReflectionHelpers

/** Jobs 17 and 18: the image viewer and saving to the phone's gallery. */
@RunWith(RobolectricTestRunner::class)
class ViewerTest {

    /**
     * JUnit builds a new instance per test, so this holds the level from before any change.
     */
    private val sdk = Build.VERSION.SDK_INT
    /**
     * A getter, so BASE_URL is read each time it is used.
     */
    private val image get() = "${ApiClient.BASE_URL}/files/color/viewer.png"

    /**
     * Each test starts signed out.
     */
    @Before
    fun start() = freshStart()

    @After
    fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    private fun open(url: String): ImageViewerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity::class.java).putExtra("extra_url", url)
        return Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
    }

    @Test
    fun longPressSavesAndCloseCloses() {
        val viewer = open(image)
        viewer.view<android.view.View>(R.id.ivImage).performLongClick()
        // The status view shows at once, before any reply has arrived.
        assertTrue(viewer.shown(R.id.tvToast))
        waitUntil { lastToast() == "保存成功，已存入手机相册" }
        // It is hidden again once the save has ended.
        assertFalse(viewer.shown(R.id.tvToast))
        viewer.click(R.id.btnClose)
        assertTrue(viewer.isFinishing)

        // A URL that answers with something other than an image ends in the failure toast.
        open("${ApiClient.BASE_URL}/auth/login").view<android.view.View>(R.id.ivImage).performLongClick()
        waitUntil { lastToast() == "保存失败，请稍后重试" }
    }

    @Test
    fun androidNineAsksForStorageFirst() {
        // Android 9 needs WRITE_EXTERNAL_STORAGE to write shared storage, so the long press must
        // ask for it first.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val viewer = open(image)
        viewer.view<android.view.View>(R.id.ivImage).performLongClick()
        // Robolectric records the permission request instead of showing a prompt.
        val asked = shadowOf(viewer).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Delivers a denial by hand with the recorded request code.
        viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("保存失败：请允许访问相册权限", lastToast())

        // Once granted, a second long press saves without asking; the media scanner record gives
        // the written file's path.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        viewer.view<android.view.View>(R.id.ivImage).performLongClick()
        waitUntil { lastToast() == "保存成功，已存入手机相册" }
        val file = java.io.File(ShadowMediaScannerConnection.getSavedPaths().last())
        // The file sits in a folder with the expected album name and is not empty.
        assertEquals("Eltarix", file.parentFile!!.name)
        assertTrue(file.length() > 0)
    }

    @Test
    fun aDragAfterAPinchFollowsTheFingerThatStays() {
        val zoom = ZoomImageView(RuntimeEnvironment.getApplication())
        // A 1000 by 1000 bitmap in a view laid out at 1000 by 1000.
        zoom.setImageDrawable(BitmapDrawable(zoom.resources, Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)))
        zoom.layout(0, 0, 1000, 1000)
        var time = 0L
        // Builds a touchscreen event with one pointer per Triple of id, x and y, and moves the
        // event time on by 20 ms per call.
        fun touch(action: Int, vararg fingers: Triple<Int, Float, Float>) {
            val props = fingers.map { (id) -> MotionEvent.PointerProperties().apply { this.id = id; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = fingers.map { (_, x, y) -> MotionEvent.PointerCoords().apply { this.x = x; this.y = y; pressure = 1f; size = 1f } }
            time += 20
            zoom.onTouchEvent(MotionEvent.obtain(0, time, action, fingers.size, props.toTypedArray(), coords.toTypedArray(),
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        // Reads the x and y translation from the image matrix.
        fun offset() = FloatArray(9).also { zoom.imageMatrix.getValues(it) }.let { listOf(it[Matrix.MTRANS_X], it[Matrix.MTRANS_Y]) }

        // Pinch: fingers 0 and 1 start at x 300 and 700 and move 50 px apart per step, ending at
        // 100 and 900.
        touch(MotionEvent.ACTION_DOWN, Triple(0, 300f, 500f))
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), Triple(0, 300f, 500f), Triple(1, 700f, 500f))
        for (step in 1..4) touch(MotionEvent.ACTION_MOVE, Triple(0, 300f - 50 * step, 500f), Triple(1, 700f + 50 * step, 500f))
        // ACTION_POINTER_UP with no index bits means pointer index 0, so finger 0 is the one
        // lifting.
        touch(MotionEvent.ACTION_POINTER_UP, Triple(0, 100f, 500f), Triple(1, 900f, 500f))
        val before = offset()
        // Only finger 1 remains; moving it from (900, 500) to (910, 505) must pan by exactly 10
        // and 5, so the drag is measured from that finger's last spot.
        touch(MotionEvent.ACTION_MOVE, Triple(1, 910f, 505f))
        assertEquals(listOf(before[0] + 10f, before[1] + 5f), offset())
    }

    @Test
    fun saverReturnsFalseForUnreachableAndNonImageUrls() {
        val context = RuntimeEnvironment.getApplication()
        runBlocking {
            // A reachable PNG saves and returns true.
            assertTrue(GallerySaver.saveUrl(context, image))
            // A refused connection, a missing file and a non-image reply each return false rather
            // than throwing.
            assertFalse(GallerySaver.saveUrl(context, "http://127.0.0.1:1/nothing.png"))
            assertFalse(GallerySaver.saveUrl(context, "${ApiClient.BASE_URL}/files/missing.png"))
            assertFalse(GallerySaver.saveUrl(context, "${ApiClient.BASE_URL}/auth/register"))
        }
    }
}
