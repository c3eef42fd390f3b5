/*
 * Hosts a site page in a WebView: start turns a site path into a full URL and passes it with a
 * title, and onCreate shows the title and calls loadWithSession. loadWithSession, also used by
 * PaymentWebActivity, enables JavaScript and DOM storage, keeps navigation in the WebView, drives
 * the progress bar, and calls SessionBridge.syncToWeb before loading. onDestroy calls syncFromWeb
 * to carry the web session back.
 */
package com.eltarix.app.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.eltarix.app.data.net.SessionBridge
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ActivityWebShellBinding

/**
 * 网页壳：在应用内打开站点页面（注册、找回密码），与 App 共用登录态。
 * 加载前把 App 的 Cookie 交给 WebView，离开时再把网页里的 Cookie 带回 App。
 */
class WebShellActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebShellBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebShellBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvTitle.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.btnBack.setOnClickListener { finish() }
        binding.webView.loadWithSession(intent.getStringExtra(EXTRA_URL).orEmpty(), binding.progress)
    }

    override fun onDestroy() {
        SessionBridge.syncFromWeb()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        /** path 是站点内路径（如 "/auth/register"），按 BASE_URL 补全。 */
        fun start(context: Context, path: String, title: String) {
            context.startActivity(
                Intent(context, WebShellActivity::class.java)
                    .putExtra(EXTRA_URL, path.toFullUrl())
                    .putExtra(EXTRA_TITLE, title)
            )
        }

        /** 同步 Cookie 后加载页面；进度条随加载进度走，加载完隐藏。 */
        @SuppressLint("SetJavaScriptEnabled")
        internal fun WebView.loadWithSession(url: String, progress: ProgressBar) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // With a plain WebViewClient set, link clicks load inside this WebView instead of
            // leaving for a browser.
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    progress.progress = newProgress
                    // The bar hides only when progress reaches 100; a page stuck at 90 keeps it
                    // visible.
                    progress.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }
            }
            // Ordered before loadUrl so whatever syncToWeb sets up is already in place for the
            // first request.
            SessionBridge.syncToWeb()
            loadUrl(url)
        }
    }
}
