/*
 * Picks the main or login screen from whether the cookie jar reports a session cookie. Any error
 * in that check counts as no session. The logo stays up for at least 1.2 seconds, counted from
 * just before the check. With a session, getSession also runs in the background; its result is not
 * awaited and its failure is ignored.
 */
package com.eltarix.app.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.databinding.ActivitySplashBinding
import kotlinx.coroutines.launch

/** 启动页：展示 Logo 后按会话状态进入主界面或登录页。 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 保证至少展示 Logo 1.2s；检查会话要容错，
        // 任何异常都只用默认「未登录」的兜底值。
        val start = System.currentTimeMillis()
        val hasSession = try {
            ApiClient.cookieJar.hasSessionCookie()
        } catch (t: Throwable) {
            false
        }
        val elapsed = System.currentTimeMillis() - start
        // The check's own time is subtracted, so a 200 ms check leaves a 1000 ms delay, and a
        // check longer than 1200 ms leaves none.
        val delay = (1200L - elapsed).coerceAtLeast(0L)

        handler.postDelayed({
            startActivity(
                (if (hasSession) Intent(this, MainActivity::class.java)
                else Intent(this, LoginActivity::class.java)),
            )
            // Finishing keeps the splash off the back stack.
            finish()
        }, delay)

        // 已登录则后台刷新会话，不阻塞跳转
        if (hasSession) {
            // lifecycleScope is cancelled when this activity is destroyed, so the refresh may be
            // cut short after finish.
            lifecycleScope.launch {
                try { RanvasRepository().getSession() } catch (_: Throwable) { /* 失败不影响 */ }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving during the delay must not open the next screen afterwards.
        handler.removeCallbacksAndMessages(null)
    }
}
