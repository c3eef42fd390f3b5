/*
 * Shows one image loaded by Glide from the URL in the launching intent; the close button finishes
 * the activity and a long press on the image saves it to the gallery. On Android 9 and below, if
 * write permission is missing, the URL is parked in pendingSave and the permission request is
 * launched. The result callback takes that URL and either saves it or shows a failure toast.
 * Saving shows an in-layout indicator while GallerySaver runs in lifecycleScope, then hides it and
 * toasts the outcome.
 */
package com.eltarix.app.ui.viewer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.eltarix.app.databinding.ActivityImageViewerBinding
import com.eltarix.app.util.GallerySaver
import kotlinx.coroutines.launch

/**
 * 图片预览：点击关闭，长按→保存到相册。
 */
class ImageViewerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityImageViewerBinding
    private var url: String = ""
    /**
     * URL waiting on the permission result; it is non-null only between launching the request and
     * receiving its callback.
     */
    private var pendingSave: String? = null

    private val requestWrite =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val target = pendingSave
            // Cleared before acting so each request saves at most once; a callback with no pending
            // URL does nothing.
            pendingSave = null
            if (granted && target != null) save(target)
            else if (target != null) {
                Toast.makeText(
                    this, "保存失败：请允许访问相册权限", Toast.LENGTH_SHORT,
                ).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A permission request still open when the page was recreated keeps its URL.
        pendingSave = savedInstanceState?.getString("pending_save")

        // A missing extra becomes an empty string. start never sends a blank URL, so an empty URL
        // only comes from another launcher.
        url = intent.getStringExtra(EXTRA_URL).orEmpty()
        Glide.with(this).load(url).into(binding.ivImage)

        binding.btnClose.setOnClickListener { finish() }
        binding.ivImage.setOnLongClickListener {
            // Returning true consumes the long press.
            trySave(); true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pending_save", pendingSave)
    }

    private fun trySave() {
        // Android 9 及以下写入相册需要存储权限
        val needPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ) != PackageManager.PERMISSION_GRANTED
        if (needPermission) {
            pendingSave = url
            requestWrite.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            save(url)
        }
    }

    private fun save(target: String) {
        binding.tvToast.visibility = View.VISIBLE
        // The coroutine is tied to the activity lifecycle, and both UI updates run after
        // GallerySaver returns.
        lifecycleScope.launch {
            val ok = GallerySaver.saveUrl(this@ImageViewerActivity, target)
            // Hidden whatever the outcome, before the result toast.
            binding.tvToast.visibility = View.GONE
            Toast.makeText(
                this@ImageViewerActivity,
                if (ok) "保存成功，已存入手机相册" else "保存失败，请稍后重试",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    companion object {
        private const val EXTRA_URL = "extra_url"

        fun start(context: Context, url: String) {
            // A blank URL opens nothing.
            if (url.isBlank()) return
            context.startActivity(
                Intent(context, ImageViewerActivity::class.java).putExtra(EXTRA_URL, url)
            )
        }
    }
}
