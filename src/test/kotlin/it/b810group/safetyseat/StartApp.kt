package it.b810group.safetyseat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start, doing the host's part: launches the manifest's launcher activity under Robolectric
 * with the real BaseApplication, follows the screens it opens until one stays, and prints that
 * screen and its texts. Run by `mvn -B test -Dtest=StartApp` (the normal test run leaves it out).
 */
@RunWith(AppTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Hosted before the first screen, so a bind to ScanService made while a screen sets up
        // reaches this service.
        TestApp.hostScanService()
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var activity: Activity? = null
        while (intent != null) {
            // An intent with no component stops the run with a NullPointerException. Only intents
            // that name their class can be followed.
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // Three seconds of main-looper time let posts delayed up to that long run before the
            // next started screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // A screen that starts nothing ends the loop. Screens that keep opening one another
            // keep it going.
            intent = shadowOf(activity).nextStartedActivity
        }
        println("Screen: ${activity!!.javaClass.simpleName}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // A hidden or gone view is skipped along with all its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            // When the text is empty, the hint is printed instead.
            println("  ${view.javaClass.simpleName}: ${view.text.ifEmpty { view.hint }}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
