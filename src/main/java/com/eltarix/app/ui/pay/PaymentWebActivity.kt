/*
 * Opens the checkout URL from the intent inside a WebView prepared by loadWithSession, with a back
 * button that only finishes. The session is pushed into the WebView before loading and pulled back
 * through SessionBridge.syncFromWeb when the activity is destroyed.
 */
package com.eltarix.app.ui.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eltarix.app.data.net.SessionBridge
import com.eltarix.app.databinding.ActivityPaymentWebBinding
import com.eltarix.app.ui.web.WebShellActivity.Companion.loadWithSession

/**
 * 应用内支付页：WebView 打开收银台链接，登录态与 App 共用。
 * 关闭后回到会员页，由会员页继续轮询订单状态。
 */
class PaymentWebActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPaymentWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.webView.loadWithSession(intent.getStringExtra(EXTRA_URL).orEmpty(), binding.progress)
    }

    override fun onDestroy() {
        // Runs on every destroy, whether from the back button or the system, so cookies set during
        // checkout reach the app session.
        SessionBridge.syncFromWeb()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"

        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, PaymentWebActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
