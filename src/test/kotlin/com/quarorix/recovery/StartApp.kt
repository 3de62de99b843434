/*
 * Walks the app from the launcher as a first-time user sees it and writes a PNG of each screen. It
 * starts a BackendServer, points ApiConfig at it and launches SplashActivity. It then accepts the
 * agreement dialog and follows each started activity with next until HomeActivity. Finally it
 * checks and saves every home tab after the first. save numbers its files through the shot
 * counter, so they sort in the order shown. NATIVE graphics mode makes drawing into a Canvas
 * produce real pixels.
 */
package com.quarorix.recovery

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.quarorix.recovery.backend.BackendServer
import com.quarorix.recovery.constant.ApiConfig
import com.quarorix.recovery.ui.activity.guide.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start (README): the backend stand-in on loopback, the app pointed at it, the launcher
 * activity under Robolectric followed to the home screen; each screen shown is saved as a PNG
 * under target/screens. Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private var shot = 0

    private fun save(name: String, view: View) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // ++shot numbers the files from 1 in the order taken, e.g. 1-SplashActivity.png and then
        // 2-agreement.png.
        val file = File("target/screens/${++shot}-$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }

    /** Runs the app until the screen it shows changes from [from], then saves it. */
    private fun next(from: Activity): Activity {
        // The started-activity queue belongs to the application, so intents started from any
        // screen are seen.
        val app = shadowOf(from.application)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // Each pass advances the clock 100 ms so timed screens move on, and sleeps 20 ms of
            // real time so network replies can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val intent = app.nextStartedActivity
            if (intent != null) {
                // Only the newly started intent is built and set up; the previous screen is left
                // where it is.
                val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                save(activity.javaClass.simpleName, activity.window.decorView)
                return activity
            }
            Thread.sleep(20)
        }
        // Fails after 15 seconds without a new screen, naming the screen it stayed on.
        error("the app stayed on ${from.javaClass.simpleName}")
    }

    @Test
    fun start() {
        val server = BackendServer(0).start()
        ApiConfig.BASE_URL = server.url
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        save("SplashActivity", activity.window.decorView)
        val end = System.currentTimeMillis() + 10_000
        // Waits up to ten seconds of real time for the splash to show any dialog, idling the
        // looper so replies are handled.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val dialog = ShadowDialog.getLatestDialog()
        save("agreement", dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // Follows one screen at a time, each saved by next, until the home screen is reached.
        while (activity.javaClass.simpleName != "HomeActivity") activity = next(activity)
        val tabs = activity.findViewById<RadioGroup>(R.id.tabs_rg)
        // Tab 0 is already showing. Each later tab gets a second of looper time and half a second
        // of real time for its loads before it is saved.
        for (i in 1 until tabs.childCount) {
            (tabs.getChildAt(i) as RadioButton).isChecked = true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            save("HomeActivity-tab$i", activity.window.decorView)
        }
        server.stop()
    }
}
