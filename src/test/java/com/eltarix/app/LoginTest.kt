package com.eltarix.app

import android.view.View
import android.webkit.CookieManager
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.ui.LoginActivity
import com.eltarix.app.ui.MainActivity
import com.eltarix.app.ui.web.WebShellActivity
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2-4: password login, SMS login, the register and forgot-password pages. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var activity: LoginActivity

    @Before
    fun open() {
        freshStart()
        stub.config().addProperty("allow_registration", true)
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }


    @Test
    fun passwordLoginChecksFieldsShowsServerErrorAndSignsIn() {
        val before = stub.calls().count { it == "POST /api/auth/login" }
        activity.click(R.id.tabPassword)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.layoutUsername).visibility)
        assertEquals(View.GONE, activity.view<View>(R.id.btnSendCode).visibility)

        activity.click(R.id.btnLogin)
        assertEquals("请输入用户名或邮箱", activity.view<android.widget.EditText>(R.id.etUsername).error)
        activity.type(R.id.etUsername, "demo")
        activity.type(R.id.etPassword, "12345")
        activity.click(R.id.btnLogin)
        assertEquals("密码至少 6 位", activity.view<android.widget.EditText>(R.id.etPassword).error)
        assertFalse(ApiClient.cookieJar.hasSessionCookie())
        assertEquals(before, stub.calls().count { it == "POST /api/auth/login" })

        val log = StringBuffer()
        val okhttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val capture = object : Handler() {
            override fun publish(record: LogRecord) { log.appendLine(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        okhttpLog.level = Level.INFO
        okhttpLog.addHandler(capture)
        activity.type(R.id.etPassword, "wrong-pass")
        activity.click(R.id.btnLogin)
        waitUntil { activity.view<View>(R.id.tvError).visibility == View.VISIBLE }
        assertEquals("用户名或密码错误", activity.textOf(R.id.tvError))
        okhttpLog.removeHandler(capture)
        okhttpLog.level = null
        // The request is logged, but never its body with the password.
        assertTrue(log.toString(), log.contains("--> POST") && !log.contains("wrong-pass"))
        assertNull(activity.nextStarted())

        activity.type(R.id.etPassword, "demo123")
        activity.click(R.id.btnLogin)
        waitUntil { activity.isFinishing }
        assertEquals("登录成功", lastToast())
        assertEquals(MainActivity::class.java.name, activity.nextStarted().component?.className)
        assertTrue(ApiClient.cookieJar.hasSessionCookie())
    }

    @Test
    fun smsLoginSendsCodeCountsDownAndSignsInWithTheRightCode() {
        assertEquals(View.VISIBLE, activity.view<View>(R.id.layoutPhone).visibility)
        activity.type(R.id.etPhone, "12812345678")
        activity.click(R.id.btnSendCode)
        assertEquals("请输入正确的手机号", activity.view<android.widget.EditText>(R.id.etPhone).error)

        val phone = "13612345678"
        activity.type(R.id.etPhone, phone)
        activity.click(R.id.btnSendCode)
        waitUntil { lastToast() == "验证码已发送，请查收短信" }
        val button = activity.view<android.widget.TextView>(R.id.btnSendCode)
        assertFalse(button.isEnabled)
        waitUntil { button.text.endsWith("s 后重发") }
        val code = stub.lastSmsCode(phone)
        assertNotNull(code)

        activity.type(R.id.etPassword, if (code == "000000") "111111" else "000000")
        activity.click(R.id.btnLogin)
        waitUntil { activity.view<View>(R.id.tvError).visibility == View.VISIBLE }
        assertEquals("验证码错误或已过期", activity.textOf(R.id.tvError))

        activity.type(R.id.etPassword, code!!)
        activity.click(R.id.btnLogin)
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, activity.nextStarted().component?.className)

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun registerFollowsConfigAndPagesOpenWithTheSession() {
        waitUntil { activity.view<View>(R.id.btnRegister).visibility == View.VISIBLE }
        stub.config().addProperty("allow_registration", false)
        val closed = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { !closed.shown(R.id.btnRegister) }

        signIn()
        activity.click(R.id.btnRegister)
        val register = activity.nextStarted()
        val shell = Robolectric.buildActivity(WebShellActivity::class.java, register).setup().get()
        assertEquals("注册千里马账号", shell.textOf(R.id.tvTitle))
        val web = shell.view<android.webkit.WebView>(R.id.webView)
        assertEquals("${ApiClient.BASE_URL}/auth/register", shadowOf(web).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(ApiClient.BASE_URL).orEmpty().contains("eltarix_session="))

        activity.click(R.id.tabPassword)
        activity.click(R.id.tvForgotPassword)
        val forgot = Robolectric.buildActivity(WebShellActivity::class.java, activity.nextStarted()).setup().get()
        assertEquals("找回密码", forgot.textOf(R.id.tvTitle))
        assertEquals("${ApiClient.BASE_URL}/auth/login",
            shadowOf(forgot.view<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        forgot.click(R.id.btnBack)
        assertTrue(forgot.isFinishing)
    }
}
