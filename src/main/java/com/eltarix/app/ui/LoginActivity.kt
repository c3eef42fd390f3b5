package com.eltarix.app.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.textfield.TextInputLayout
import com.eltarix.app.R
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.databinding.ActivityLoginBinding
import com.eltarix.app.ui.web.WebShellActivity

import kotlinx.coroutines.launch

/**
 * 登录页
 *
 * 支持：
 * - 账号密码登录
 * - 短信验证码登录（6位验证码，默认）
 *
 * 注册与找回密码通过 WebShellActivity 打开网页。
 */
class LoginActivity : AppCompatActivity() {

    companion object {
        const val MODE_PASSWORD = 0
        const val MODE_SMS = 1
    }

    private lateinit var binding: ActivityLoginBinding
    private val repo = RanvasRepository()
    /**
     * The page opens in SMS mode, so the first updateMode call in onCreate shows the phone field
     * and the code-entry styling before any tab is tapped.
     */
    private var loginMode = MODE_SMS
    /**
     * This holds the seconds left before a new code can be requested; only the countdown runnable
     * reads and decrements it.
     */
    private var countdownSeconds = 0
    /**
     * The handler is bound to the main looper, so the countdown updates the send button on the UI
     * thread without a coroutine; onDestroy removes its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var allowRegister = true  // 默认允许注册，启动后从服务器刷新

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // loadConfig only launches a coroutine and returns at once. Until the config call
        // completes, the register button keeps whatever visibility the layout gives it.
        loadConfig()

        setupTabs()
        setupLogin()
        setupSmsCode()
        setupRegister()

        // This must run after the views are bound so the initial mode's tab colours, fields and
        // hints are applied. It does not depend on the listeners set up just above.
        updateMode()
    }

    /**
     * 加载服务端配置，控制是否显示注册入口。
     */
    private fun loadConfig() {
        // Because this coroutine is tied to lifecycleScope, it is cancelled when the activity is
        // destroyed. The visibility update below therefore never runs on a finished page.
        lifecycleScope.launch {
            // If the call fails, onSuccess is skipped and allowRegister keeps its current value,
            // so the button stays visible.
            repo.getAppConfig().onSuccess { config ->
                allowRegister = config.allow_registration
            }
            // allowRegister 默认 true，加载失败时也显示注册入口
            binding.btnRegister.visibility = if (allowRegister) View.VISIBLE else View.GONE
        }
    }

    private fun showError(msg: String) {
        binding.tvError.text = msg
        binding.tvError.visibility = View.VISIBLE
    }

    private fun clearError() {
        binding.tvError.visibility = View.GONE
    }

    // ── Tab 切换 ─────────────────────────────────────────────────────────────

    private fun setupTabs() {
        binding.tabPassword.setOnClickListener { switchMode(MODE_PASSWORD) }
        binding.tabSms.setOnClickListener { switchMode(MODE_SMS) }
    }

    /**
     * Switching tabs does not clear etPassword. Text typed in one mode is still there in the
     * other, only shown with a different input type and hint.
     */
    private fun switchMode(mode: Int) {
        loginMode = mode
        clearError()
        updateMode()
    }

    /**
     * One text field, etPassword, serves as the password input in password mode and the 6-digit
     * code input in SMS mode. This method re-dresses that field and shows only the widgets that
     * belong to the current mode.
     */
    private fun updateMode() {
        val isSms = loginMode == MODE_SMS
        // Tab 样式
        binding.tabPassword.setTextColor(
            if (!isSms) getColor(R.color.eltarix_primary) else getColor(R.color.eltarix_text_tertiary)
        )
        binding.tabPassword.setTypeface(
            Typeface.create(Typeface.DEFAULT, if (!isSms) Typeface.BOLD else Typeface.NORMAL)
        )
        binding.tabSms.setTextColor(
            if (isSms) getColor(R.color.eltarix_primary) else getColor(R.color.eltarix_text_tertiary)
        )
        binding.tabSms.setTypeface(
            Typeface.create(Typeface.DEFAULT, if (isSms) Typeface.BOLD else Typeface.NORMAL)
        )

        // 显示/隐藏对应的输入框
        binding.layoutUsername.visibility = if (!isSms) View.VISIBLE else View.GONE
        binding.layoutPhone.visibility = if (isSms) View.VISIBLE else View.GONE

        // 密码框样式切换
        binding.etPassword.hint = if (isSms) "6 位短信验证码" else "密码（至少 6 位）"
        binding.layoutPassword.endIconMode = if (isSms) TextInputLayout.END_ICON_NONE else TextInputLayout.END_ICON_PASSWORD_TOGGLE
        // Number input brings up a digit keyboard for the code. The password variation masks the
        // typed text and works with the toggle icon set above.
        binding.etPassword.inputType = if (isSms) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        // 验证码发送按钮（仅短信模式显示）
        binding.btnSendCode.visibility = if (isSms) View.VISIBLE else View.GONE

        // 忘记密码（仅密码模式显示）
        binding.tvForgotPassword.visibility = if (isSms) View.GONE else View.VISIBLE

        // 登录按钮文字
        binding.btnLogin.text = if (isSms) "验证码登录" else "登录"
    }

    // ── 登录事件 ─────────────────────────────────────────────────────────────

    private fun setupLogin() {
        binding.btnLogin.setOnClickListener {
            // Any mode other than MODE_PASSWORD, including MODE_SMS, goes to the SMS login path.
            if (loginMode == MODE_PASSWORD) doPasswordLogin() else doSmsLogin()
        }

        // 忘记密码按钮：打开找回密码页
        binding.tvForgotPassword.setOnClickListener {
            WebShellActivity.start(
                this,
                "/auth/login",
                "找回密码"
            )
        }
    }

    // ── 发送验证码 ───────────────────────────────────────────────────────────

    private fun setupSmsCode() {
        binding.btnSendCode.setOnClickListener {
            val phone = binding.etPhone.text.toString().trim()
            // The pattern accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9.
            // For example, 13812345678 passes, while 12812345678 and a 10-digit number fail.
            if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) {
                binding.etPhone.error = "请输入正确的手机号"
                return@setOnClickListener
            }
            // The button is disabled before the request so repeated taps cannot send several
            // codes. Failure re-enables it at once, while success leaves it disabled until the
            // countdown ends.
            lifecycleScope.launch {
                clearError()
                binding.btnSendCode.isEnabled = false
                binding.btnSendCode.setTextColor(getColor(R.color.eltarix_text_tertiary))
                repo.sendSmsCode(phone)
                    .onSuccess {
                        Toast.makeText(this@LoginActivity, "验证码已发送，请查收短信", Toast.LENGTH_SHORT).show()
                        startCountdown()
                    }
                    .onFailure { e ->
                        showError(e.message ?: "验证码发送失败")
                        binding.btnSendCode.isEnabled = true
                        binding.btnSendCode.setTextColor(getColor(R.color.eltarix_primary))
                    }
            }
        }
    }

    /**
     * The runnable runs at once and then every 1000 ms. It shows 60s, 59s, and so on down to 1s,
     * decrementing each time. When the count reaches 0, the next run restores the label, colour
     * and enabled state instead of reposting, so the button stays locked for about 60 seconds.
     */
    private fun startCountdown() {
        countdownSeconds = 60
        handler.post(object : Runnable {
            override fun run() {
                if (countdownSeconds > 0) {
                    binding.btnSendCode.text = "${countdownSeconds}s 后重发"
                    countdownSeconds--
                    handler.postDelayed(this, 1000)
                } else {
                    binding.btnSendCode.text = "获取验证码"
                    binding.btnSendCode.isEnabled = true
                    binding.btnSendCode.setTextColor(getColor(R.color.eltarix_primary))
                }
            }
        })
    }

    // ── 注册 ─────────────────────────────────────────────────────────────────

    private fun setupRegister() {
        binding.btnRegister.setOnClickListener {
            // 打开注册页
            WebShellActivity.start(
                this,
                "/auth/register",
                "注册千里马账号"
            )
        }
    }

    // ── 登录实现 ─────────────────────────────────────────────────────────────

    private fun doPasswordLogin() {
        // The username is trimmed but the password is not, so spaces in a password count toward
        // its length and are sent as typed.
        val username = binding.etUsername.text.toString().trim()
        val password = binding.etPassword.text.toString()

        if (TextUtils.isEmpty(username)) { binding.etUsername.error = "请输入用户名或邮箱"; return }
        // A 5-character password is rejected here, while 6 or more characters go on to the
        // request.
        if (password.length < 6) { binding.etPassword.error = "密码至少 6 位"; return }

        // Disabling the login button while the request runs prevents a second submission. The
        // loading state is cleared before either branch below handles the result.
        showLoading(true)
        clearError()
        lifecycleScope.launch {
            val result = repo.login(username, password)
            showLoading(false)
            result
                .onSuccess { _ -> goToMain() }
                .onFailure { e -> showError(e.message ?: "登录失败，请重试") }
        }
    }

    private fun doSmsLogin() {
        val phone = binding.etPhone.text.toString().trim()
        // The SMS code is read from the same field used for passwords, as set up in updateMode.
        val code = binding.etPassword.text.toString()

        if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) {
            binding.etPhone.error = "请输入正确的手机号"
            return
        }
        // Only the length is checked here. The digits-only restriction comes from the field's
        // number input type.
        if (code.length != 6) { binding.etPassword.error = "请输入 6 位验证码"; return }

        showLoading(true)
        clearError()
        lifecycleScope.launch {
            val result = repo.smsLogin(phone, code)
            showLoading(false)
            result
                .onSuccess { _ -> goToMain() }
                .onFailure { e -> showError(e.message ?: "登录失败，请重试") }
        }
    }

    private fun goToMain() {
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
        // Calling finish after starting MainActivity takes the login page off the back stack, so
        // pressing back in the main screen does not return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun showLoading(show: Boolean) {
        binding.btnLogin.isEnabled = !show
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown, which would otherwise keep updating this closed page.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 登录页屏蔽返回键。
     */
    @Deprecated("Back pressed handler is deprecated in Android 13+")
    @Suppress("MissingSuperCall")
    override fun onBackPressed() {
        // 登录页不允许 Back 键退出
    }
}
