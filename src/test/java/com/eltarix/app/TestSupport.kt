package com.eltarix.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.stub.BackendStub
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The backend stand-in at eltarix.baseUrl (set by surefire), started once for the whole run. */
val stub: BackendStub get() = BackendStub.shared()

/** Every test starts signed out, with the stand-in up. */
fun freshStart() {
    stub
    ApiClient.init(RuntimeEnvironment.getApplication())
    ApiClient.clearCookies()
}

fun signIn(username: String = "demo", password: String = "demo123") {
    freshStart()
    runBlocking { RanvasRepository().login(username, password).getOrThrow() }
}

/** Runs the main looper (and its clock) until [done] holds: network replies arrive on other threads. */
fun waitUntil(seconds: Int = 30, done: () -> Boolean) {
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds.toLong())
    while (!done()) {
        check(System.nanoTime() < end) { "condition not met in $seconds s (last toast: ${lastToast()})" }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** The texts a user sees on screen, in layout order. */
fun View.visibleTexts(): List<String> = when {
    !isShown -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).visibleTexts() }
    else -> emptyList()
}

fun <T : View> Activity.view(id: Int): T = requireNotNull(findViewById<T>(id)) { "no view ${resources.getResourceName(id)}" }

fun Activity.click(id: Int) = view<View>(id).performClick()

fun Activity.textOf(id: Int) = view<TextView>(id).text.toString()

fun Activity.type(id: Int, text: String) = view<android.widget.EditText>(id).setText(text)

fun Activity.shown(id: Int) = view<View>(id).visibility == View.VISIBLE

/** Signs in a new account by SMS (the stand-in makes it on first use), so its quota is its own. */
fun signInNew(): String {
    freshStart()
    val phone = "135" + (10_000_000..99_999_999).random()
    runBlocking {
        val repo = RanvasRepository()
        repo.sendSmsCode(phone).getOrThrow()
        repo.smsLogin(phone, stub.lastSmsCode(phone)!!).getOrThrow()
    }
    return phone
}

fun openMain(tab: String? = null): com.eltarix.app.ui.MainActivity {
    val intent = android.content.Intent(RuntimeEnvironment.getApplication(), com.eltarix.app.ui.MainActivity::class.java)
    if (tab != null) intent.putExtra(com.eltarix.app.ui.MainActivity.EXTRA_TAB, tab)
    return org.robolectric.Robolectric.buildActivity(com.eltarix.app.ui.MainActivity::class.java, intent).setup().get()
}

/** The tab fragment that is showing. */
fun com.eltarix.app.ui.MainActivity.shownFragment() =
    supportFragmentManager.fragments.single { it.id == R.id.fragmentContainer && !it.isHidden }

fun com.eltarix.app.ui.MainActivity.shownTab() = shownFragment().javaClass

/** The view with [id] inside the tab that is showing. */
fun <T : View> com.eltarix.app.ui.MainActivity.tabView(id: Int): T = shownFragment().requireView().findViewById<T>(id)!!

/** Makes [count] images for the signed-in account through the app's repository, polled to the end. */
fun makeImages(prompt: String, count: Int = 1): com.eltarix.app.data.net.GenerationJob = runBlocking {
    val repo = RanvasRepository()
    val id = repo.createJob(prompt, count = count).getOrThrow().job!!.id
    var job = repo.getJob(id).getOrThrow().job!!
    while (job.status != "succeeded") job = repo.getJob(id).getOrThrow().job!!
    job
}
