/*
 * Drives the launcher activity through consent, timing and backend requests under Robolectric.
 * Tests build the launch activity, click a button in the privacy dialog, then advance the main
 * looper clock to check what starts and when, reading the stored consent flag, preferences and
 * broadcasts afterwards. A local server, started directly or through serve, answers the agreement
 * request. Because those replies arrive off the main thread, await polls on the real clock instead
 * of the scheduler.
 */
package com.ralvitec.map.insight

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import backend.AgreementServer
import com.baidu.navisdk.adapter.BaiduNaviManager
import com.ralvitec.map.insight.activity.MainActivity
import com.ralvitec.map.insight.activity.SplashActivity
import com.ralvitec.map.insight.base.BaseMapApp
import com.ralvitec.map.insight.fragment.MapLocationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfig
import unnamed.SpUtils
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherReachesMainActivityAfterConsent() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        // Three seconds of scheduler time covers the splash delay counted from the click.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.fragments.any { it is MapLocationFragment })
    }

    /**
     * The init flag is static and outlives a single test in the same run, so it is cleared before
     * each test that asserts it turns true.
     */
    @Before
    fun resetNavi() {
        BaiduNaviManager.isInited = false
    }

    @Test
    fun firstLaunchAgreeSavesConsentStartsSdksAndOpensMainAfter3s() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AppConfig.isAgreed())
        assertTrue(BaiduNaviManager.isInited)
        // Exactly one broadcast is expected: a second send or any other action fails the list
        // comparison.
        assertEquals(listOf("com.navi.ready"), shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action })
        // A full back press, down then up, must neither close the splash nor cancel the pending
        // open.
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // 2900 ms then 100 ms brackets the three-second delay: nothing has started just before it,
        // and the main screen starts exactly at it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashDestroyedDuringDelayOpensNothing() {
        AppConfig.setAgreed(true)
        // destroy runs before any clock advance, and the test expects no start afterwards, so a
        // pending open must not outlive the activity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().destroy().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun disagreeClosesSplash() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppConfig.isAgreed())
    }

    @Test
    fun laterLaunchStartsSdksInAppAndSkipsDialog() {
        AppConfig.setAgreed(true)
        // Clearing the channel and rerunning onCreate with consent stored, as on a later launch,
        // shows that start-up itself writes the "official" default.
        SpUtils.put("dst_chl", null)
        (RuntimeEnvironment.getApplication() as BaseMapApp).onCreate()
        assertEquals("official", SpUtils.getString("dst_chl"))
        assertTrue(BaiduNaviManager.isInited)
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinksAreStoredFromBackend() {
        AgreementServer.start()
        try {
            launch()
            // Polls until the backend reply is stored; await never fails, so the two assertions
            // below decide the result.
            await { SpUtils.getString("user_agreement") != null }
        } finally {
            AgreementServer.stop()
        }
        assertEquals("http://localhost:8321/agreement/privacy.html", SpUtils.getString("privacy_agreement"))
        assertEquals("http://localhost:8321/agreement/user.html", SpUtils.getString("user_agreement"))
    }

    @Test
    fun codeOtherThan200LeavesStoredLinksAlone() {
        SpUtils.put("privacy_agreement", "old")
        serve("""{"code":500,"data":[{"protocolType":1,"protocolUrl":"new"}]}""") {
            launch()
            // The condition never holds, so this waits the full hundred rounds, about two seconds,
            // giving a late reply time to overwrite the old value.
            await { false }
        }
        assertEquals("old", SpUtils.getString("privacy_agreement"))
    }

    @Test
    fun requestFailuresShowToasts() {
        // With no server running, the request gets the network toast; a server whose directory has
        // no agreements.json and one serving a body that is not JSON both get the service toast.
        assertEquals("网络异常，请稍后重试", launchForToast())
        serve(null) { assertEquals("服务异常，请稍后重试", launchForToast()) }
        serve("not json") { assertEquals("服务异常，请稍后重试", launchForToast()) }
    }

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
    }

    /**
     * Runs up to 100 rounds of condition check, 20 ms sleep and main looper drain, about two
     * seconds in all, and returns quietly on timeout instead of failing.
     */
    private fun await(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun serve(list: String?, block: () -> Unit) {
        val dir = Files.createTempDirectory("agreements").toFile()
        // A null list writes no file and leaves the temporary directory empty.
        list?.let { File(dir, "agreements.json").writeText(it) }
        AgreementServer.start(dir = dir)
        try {
            block()
        } finally {
            AgreementServer.stop()
        }
    }

    private fun launchForToast(): String? {
        // Clearing recorded toasts first keeps an earlier launch's toast from being read as this
        // one's.
        ShadowToast.reset()
        launch()
        await { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }
}
