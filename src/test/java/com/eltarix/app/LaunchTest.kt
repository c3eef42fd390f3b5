package com.eltarix.app

import com.eltarix.app.ui.LoginActivity
import com.eltarix.app.ui.MainActivity
import com.eltarix.app.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 1, and the README's start command: the app opened from its launcher activity against the
 * stand-in, printing the screen it lands on.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun opensLoginWithoutSessionAndMainWithOne() {
        freshStart()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { splash.isFinishing }
        val next = splash.nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        println("Landed on ${login.javaClass.simpleName}: ${login.window.decorView.visibleTexts()}")

        signIn()
        val before = stub.calls().size
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { again.isFinishing }
        assertEquals(MainActivity::class.java.name, again.nextStarted().component?.className)
        waitUntil { stub.calls().size > before }
        assertEquals(listOf("GET /api/auth/session"), stub.calls().drop(before))
    }
}
