/*
 * Downloads an image on the IO dispatcher and stores it in the Pictures album. download checks the
 * status and type and returns the bytes with a bare MIME type; saveUrl derives an extension and a
 * timestamped name, then picks saveToMediaStore on Android 10 and up, or saveToPictures below.
 * runCatching turns any thrown error into false.
 */
package com.eltarix.app.util

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存到相册：下载图片后写入系统相册（MediaStore 图片库；Android 9 及以下写入公共 Pictures 目录）。
 * 任何一步失败都返回 false。
 */
object GallerySaver {

    private const val ALBUM = "Eltarix"

    suspend fun saveUrl(context: Context, url: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val (bytes, mime) = download(url)
            // mime carries no parameters, so "image/png" gives "png", "image/svg+xml" gives
            // "svg+xml", and an empty subtype falls back to jpg.
            val ext = mime.substringAfter("image/").substringBefore(';').ifBlank { "jpg" }
            val name = "eltarix_${System.currentTimeMillis()}.$ext"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) saveToMediaStore(context, bytes, name, mime)
            else saveToPictures(context, bytes, name, mime)
        }.getOrDefault(false)
    }

    /** 只接受 2xx 且 Content-Type 为图片类型的响应。 */
    private fun download(url: String): Pair<ByteArray, String> {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15_000
            conn.readTimeout = 30_000
            // Reading responseCode sends the request, so the timeouts above must be set before it.
            check(conn.responseCode in 200..299) { "HTTP ${conn.responseCode}" }
            val mime = conn.contentType.orEmpty()
            check(mime.startsWith("image/")) { "not an image: $mime" }
            val bytes = conn.inputStream.use { it.readBytes() }
            check(bytes.isNotEmpty()) { "empty image" }
            // Parameters such as a charset are cut off, so MediaStore receives a bare type.
            return bytes to mime.substringBefore(';')
        } finally {
            // disconnect runs after success and after any failed check alike.
            conn.disconnect()
        }
    }

    private fun saveToMediaStore(context: Context, bytes: ByteArray, name: String, mime: String): Boolean {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, mime)
            put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$ALBUM")
            // IS_PENDING 1 keeps the entry hidden from other apps until the bytes are written and
            // the flag is cleared.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        val written = runCatching {
            // A null stream from openOutputStream counts as not written, the same as a thrown
            // write error.
            resolver.openOutputStream(uri)?.use { it.write(bytes) } != null
        }.getOrDefault(false)
        if (!written) {
            // Deleting drops the pending row so no empty entry is left behind.
            resolver.delete(uri, null, null)
            return false
        }
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
        return true
    }

    @Suppress("DEPRECATION")
    private fun saveToPictures(context: Context, bytes: ByteArray, name: String, mime: String): Boolean {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM)
        if (!dir.exists() && !dir.mkdirs()) return false
        // writeBytes throws on failure, and saveUrl's runCatching turns that into false.
        val file = File(dir, name).apply { writeBytes(bytes) }
        // The media scanner adds the new file to the gallery.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mime), null)
        return true
    }
}
