/*
 * Checks the Me tab against the stub backend: account details, nickname edits, avatar upload, the
 * distribution, invite and about dialogs, the rows that open other screens or tabs, and logout.
 * The first test signs in a freshly made SMS account so its counts start from zero, makes one
 * image through the repository, and turns distribution on in the stub's config before opening the
 * tab. Replies arrive on other threads, so checks after a click use waitUntil, which keeps running
 * the main looper until the condition holds. The second test uses the demo account, which has
 * non-zero commission figures.
 */
package com.eltarix.app

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.ui.LoginActivity
import com.eltarix.app.ui.academy.AcademyFragment
import com.eltarix.app.ui.history.HistoryFragment
import com.eltarix.app.ui.orders.OrdersActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 12: the me page. */
@RunWith(RobolectricTestRunner::class)
class MeTest {

    /**
     * Reads the latest dialog's message text; it throws if that dialog is not an AlertDialog or
     * has no message view.
     */
    private fun dialogText(): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun showsTheAccountEditsItAndLogsOut() {
        // A new account, so the work count of 1 and the quota of 4 come from this test alone.
        val phone = signInNew()
        makeImages("极简白底招牌")
        // The stub's config is shared by all tests, so this flag is set back to true at the end of
        // the test.
        stub.config().addProperty("distribution_enabled", true)
        val main = openMain("me")
        // The default name is a prefix plus the last four digits: the phone is 11 digits, and for
        // 13512345678 substring(7) gives "5678".
        waitUntil { main.textOf(R.id.tvWorkCount) == "1" && main.textOf(R.id.tvUsername) == "用户${phone.substring(7)}" }
        assertEquals("普通用户 · $phone", main.textOf(R.id.tvEmail))
        assertEquals(listOf("4", "0", "去开通"), listOf(main.textOf(R.id.tvQuota), main.textOf(R.id.tvPaidQuota), main.textOf(R.id.btnOpenVip)))

        main.click(R.id.btnEdit)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A whitespace-only nickname counts as empty and is rejected.
        findEdit(dialog).setText("  ")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The rejection is read after a single looper idle, with no waitUntil.
        ShadowLooper.idleMainLooper()
        assertEquals("昵称不能为空", lastToast())
        main.click(R.id.btnEdit)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog).setText("门头设计师")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { main.textOf(R.id.tvUsername) == "门头设计师" }
        assertEquals("资料已更新", lastToast())

        val picked = Uri.parse("content://com.example.picker/avatar/1")
        // Robolectric's content resolver serves four bytes for this Uri, as if a gallery app had
        // picked it.
        shadowOf(main.contentResolver).registerInputStreamSupplier(picked) { ByteArrayInputStream(byteArrayOf(1, 2, 3, 4)) }
        main.click(R.id.ivAvatar)
        // Answers the picker intent that the avatar click started, returning the picked Uri.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitUntil { lastToast() == "头像已更新" }
        // A new repository reads the account back over the shared cookie session; the stored
        // avatar path must sit under /files/avatars/.
        assertTrue(runBlocking { RanvasRepository().getMe().getOrThrow() }.identity!!.avatar_url!!.startsWith("/files/avatars/"))

        main.click(R.id.rowDistribution)
        // The dialog appears only after a reply, so the wait needs both an AlertDialog with a
        // message and the invite text in it.
        waitUntil { ShadowDialog.getLatestDialog()?.let { (it as? AlertDialog)?.findViewById<TextView>(android.R.id.message) } != null &&
            dialogText().startsWith("邀请链接") }
        // The ref code is "I" plus the last six digits (substring(5) of the 11), and all four
        // amounts are zero for a new account.
        assertEquals("邀请链接：https://www.invite-host.example/?ref=I${phone.substring(5)}\n\n累计佣金：¥0.00\n可提现：¥0.00\n冻结中：¥0.00\n已提现：¥0.00", dialogText())
        // With the flag off, the same row shows a toast instead of the dialog.
        stub.config().addProperty("distribution_enabled", false)
        main.click(R.id.rowDistribution)
        waitUntil { lastToast() == "分销功能暂未开启" }

        main.click(R.id.rowInvite)
        // The invite row's dialog is read right after the click, without waiting.
        assertTrue(dialogText().startsWith("邀请链接：https://www.invite-host.example/?ref=I${phone.substring(5)}"))
        main.click(R.id.rowAbout)
        waitUntil { dialogText().startsWith("丰盛千里马 APP") }
        assertEquals("丰盛千里马 APP v1.0.22\n\n© 2026 Eltarix 设计工作室\n示例ICP备00000000号", dialogText())

        main.click(R.id.rowOrders)
        // Orders starts its own activity, and Downloads uses the system DownloadManager view
        // action.
        assertEquals(OrdersActivity::class.java.name, main.nextStarted().component?.className)
        main.click(R.id.rowDownloads)
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, main.nextStarted().action)
        main.click(R.id.rowWorks)
        // Works and Academy switch tabs instead, so Me is reselected after each of them.
        assertEquals(HistoryFragment::class.java, main.shownTab())
        main.view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_me
        main.click(R.id.rowAcademy)
        assertEquals(AcademyFragment::class.java, main.shownTab())
        main.view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_me

        // Logout toasts, starts LoginActivity, drops the session cookie and finishes the activity.
        main.click(R.id.btnLogout)
        assertEquals("已退出登录", lastToast())
        assertEquals(LoginActivity::class.java.name, main.nextStarted().component?.className)
        assertFalse(ApiClient.cookieJar.hasSessionCookie())
        assertTrue(main.isFinishing)
        // Restores the shared config flag for the tests that follow.
        stub.config().addProperty("distribution_enabled", true)
    }

    @Test
    fun distributionShowsTheAccountsAmountsInYuan() {
        signIn()
        val main = openMain("me")
        // The distribution row only becomes visible after loading, so it is waited on.
        waitUntil { main.shown(R.id.rowDistribution) }
        main.click(R.id.rowDistribution)
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // Amounts are shown in yuan with two decimals after a ¥ sign, and here the ref is the
        // account's own code rather than one built from a phone.
        assertEquals("邀请链接：https://www.invite-host.example/?ref=DEMO01\n\n累计佣金：¥123.45\n可提现：¥50.00\n冻结中：¥23.45\n已提现：¥50.00",
            dialogText())
    }

    /**
     * Finds the first EditText in the dialog's window by walking the views depth-first, children
     * in order; it fails if there is none.
     */
    private fun findEdit(dialog: AlertDialog): EditText {
        fun walk(v: android.view.View): EditText? = when (v) {
            is EditText -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { walk(v.getChildAt(it)) }
            else -> null
        }
        return walk(dialog.window!!.decorView)!!
    }
}
