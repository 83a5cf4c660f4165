/*
 * Runs the app's real launch path under Robolectric with native graphics, so the screen it reaches
 * can be drawn into a real bitmap; the backend server runs only for the length of the one test
 * method.
 */
package com.ralvitec.map.insight

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.AgreementServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`), not part of the test run: starts the
 * backend stand-in, launches the manifest's launcher in the host, agrees to the privacy dialog, lets
 * the splash finish, then prints the texts of the screen reached and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        AgreementServer.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // Throws if the manifest declares no launcher activity, which ends the run at once.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
                .setup().get()
            // Takes the newest dialog to be the consent dialog shown on a first launch.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
            // Twenty rounds of a 50 ms sleep and a main looper drain give work on other threads
            // about one second of real time to post its results back to the main thread.
            repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
            // Advances the scheduler clock three seconds past the splash delay, with no real
            // waiting.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            val next = shadowOf(splash).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().visible().get()
            shadowOf(Looper.getMainLooper()).idle()
            val root = screen.window.decorView
            // Exact 540 by 960 specs give every view real bounds before it is printed and drawn
            // into the same-sized bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 540, 960)
            println("Screen: ${screen.javaClass.simpleName}")
            printTexts(root)
            val bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream("target/app-start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Wrote target/app-start.png")
        } finally {
            // Stopping in finally frees the server even when a step above throws.
            AgreementServer.stop()
        }
    }

    private fun printTexts(view: View) {
        // A hidden view's whole subtree is skipped, so only texts a user could see are printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
