/*
 * Checks where SplashActivity sends the user: login on a fresh install; the main screen with its
 * seat listed and its scan service bound once a user is logged in with a seat, contacts and every
 * permission; and nothing if the splash is destroyed before it moves on. Every test starts from
 * TestApp.reset().
 */
package it.b810group.safetyseat

import it.b810group.safetyseat.access.LoginActivity
import it.b810group.safetyseat.main.MainActivity
import it.b810group.safetyseat.splash.SplashActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class StartTest {
    @Before
    fun reset() = TestApp.reset()

    private fun screenAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Three seconds of main looper time let the splash run its delayed step before the next
        // screen is read.
        TestApp.idle(3)
        return TestApp.next(splash)
    }

    @Test
    fun freshInstallStartsAtLogin() {
        assertEquals(LoginActivity::class.java.name, screenAfterSplash())
    }

    @Test
    fun leavingTheSplashOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Destroying the splash before idling must cancel what it had scheduled, so no intent is
        // queued.
        splash.pause().stop().destroy()
        TestApp.idle(3)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun loggedInUserWithSeatsAndContactsStartsAtMain() {
        TestApp.login()
        TestApp.grantEverything()
        TestApp.store(TestApp.seat())
        assertEquals(MainActivity::class.java.name, screenAfterSplash())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the seat card is listed and the activity is bound to the scanning service
        TestApp.waitFor { main.scanService }
        assertEquals(1, TestApp.waitFor { main.findViewById<RecyclerView>(R.id.mainRecycler).adapter?.itemCount?.takeIf { it > 0 } })

    }
}
