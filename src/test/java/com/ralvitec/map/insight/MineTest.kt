/*
 * Tests the settings screen reached from the map tab's settings button. open can set a channel in
 * the app's manifest metadata, then runs SDK init, stores consent, builds MainActivity, taps
 * through to MineActivity and lays out the service list so its rows exist. Small helpers find rows
 * by label, tap dialog buttons and read the latest toast. The revoke and unregister flows are
 * checked on both sides of the three-second delay before the process is killed.
 */
package com.ralvitec.map.insight

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvitec.map.insight.activity.MainActivity
import com.ralvitec.map.insight.activity.MineActivity
import com.ralvitec.map.insight.base.BaseMapApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import unnamed.AppConfig
import unnamed.SpUtils
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: Activity
    private lateinit var mine: MineActivity

    private fun open(channel: String? = null) {
        // The channel is written into the installed package's metadata before initSDK runs, so
        // init reads the changed value.
        channel?.let { shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("CHANNEL", it) }
        (app as BaseMapApp).initSDK()
        AppConfig.setAgreed(true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.tv_map_set).performClick()
        mine = Robolectric.buildActivity(MineActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Raw ints as measure specs carry no mode bits, so both specs are unspecified; the
        // 4000-pixel layout leaves room for every row to be created as a child.
        mine.findViewById<RecyclerView>(R.id.rv_service).run { measure(1000, 4000); layout(0, 0, 1000, 4000) }
    }

    /**
     * Returns only rows attached as children, so a row outside the laid-out area would be missing.
     */
    private fun rows() = mine.findViewById<RecyclerView>(R.id.rv_service).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun name(v: View) = v.findViewById<TextView>(R.id.tv_name).text.toString()
    /**
     * Throws NoSuchElementException when no row carries the label.
     */
    private fun tap(label: String) = rows().first { name(it) == label }.performClick()
    private fun dialogTap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun later() = ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    /**
     * True once killProcess has been called with this process's own pid.
     */
    private fun killed() = ShadowProcess.wasKilled(Process.myPid())

    /**
     * Builds whatever activity the last started intent names; the cast to T is unchecked, so a
     * wrong type fails only where the caller uses the result.
     */
    private fun <T : Activity> next(from: Activity): T {
        val i: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).setup().get()
    }

    @Test
    fun rowsShowLabelsAndIcons() {
        open()
        assertEquals(listOf("用户协议", "隐私协议", "关于我们", "联系客服", "意见反馈", "检测更新", "撤销协议", "注销账号"), rows().map(::name))
        // Icons are compared by the resource each drawable was created from, in row order.
        val icons = listOf(R.mipmap.icon_pro_user, R.mipmap.icon_pro_privacy, R.mipmap.icon_pro_regards, R.mipmap.icon_pro_lxkf,
            R.mipmap.icon_pro_opinion, R.mipmap.icon_mine_updata, R.mipmap.icon_logout, R.mipmap.icon_revoke)
        assertEquals(icons, rows().map { shadowOf(it.findViewById<ImageView>(R.id.iv_service).drawable).createdFromResId })
    }

    @Test
    fun vivoChannelHidesUnregister() {
        // With this channel the list drops the unregister row and ends at revoke, seven rows
        // instead of eight.
        open("vivo_store")
        assertEquals("撤销协议", name(rows().last()))
        assertEquals(7, rows().size)
    }

    @Test
    fun agreementsAndFilingOpenWebPages() {
        SpUtils.put("user_agreement", "https://a.test/user")
        SpUtils.put("privacy_agreement", "https://a.test/privacy")
        open()
        // Clicks, builds the started page, checks its title and loaded URL, then checks that its
        // back button finishes it.
        fun page(click: () -> Unit, url: String, title: String) {
            click()
            val web = next<Activity>(mine)
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text)
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            web.findViewById<View>(R.id.iv_back).performClick()
            assertTrue(web.isFinishing)
        }
        page({ tap("用户协议") }, "https://a.test/user", "用户协议")
        page({ tap("隐私协议") }, "https://a.test/privacy", "隐私政策")
        // The filing entry is a separate view outside the list, so it is clicked by id.
        page({ mine.findViewById<View>(R.id.ll_wf_beian).performClick() }, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
    }

    @Test
    fun aboutUsShowsVersion() {
        open()
        tap("关于我们")
        val about = next<Activity>(mine)
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text)
    }

    @Test
    fun contactDialogCopiesAndCloses() {
        open()
        tap("联系客服")
        dialogTap(R.id.tv_copy)
        assertEquals("100000000", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", toast())
        // Copying also closes the dialog; opening it a second time checks that it can be shown
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        tap("联系客服")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        dialogTap(R.id.iv_fock)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun feedbackRefusesEmptyThenFinishes() {
        open()
        tap("意见反馈")
        val fb = next<Activity>(mine)
        fb.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请输入反馈内容", toast())
        assertFalse(fb.isFinishing)
        fb.findViewById<EditText>(R.id.et_content).setText("好用")
        fb.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("感谢您的反馈", toast())
        assertTrue(fb.isFinishing)
    }

    @Test
    fun checkUpdateSaysLatest() {
        open()
        tap("检测更新")
        assertEquals("您已是最新版本", toast())
    }

    @Test
    fun revokeExitsEveryActivityAfter3s() {
        open()
        tap("撤销协议")
        dialogTap(R.id.tv_confirm)
        assertEquals("已撤销协议，3s后将自动退出应用", toast())
        // Right after confirming only the toast has happened; nothing is killed or finished until
        // the clock moves.
        assertFalse(killed() || mine.isFinishing)
        later()
        assertFalse(AppConfig.isAgreed())
        // After three seconds the consent flag is cleared and both activities finish along with
        // the process kill.
        assertTrue(killed() && mine.isFinishing && main.isFinishing)
    }

    @Test
    fun unregisterNeedsTwoConfirms() {
        open()
        tap("注销账号")
        val first = ShadowDialog.getLatestDialog()
        dialogTap(R.id.tv_confirm)
        // The first confirm only swaps in a new dialog, and waiting three seconds afterwards still
        // kills nothing.
        assertTrue(ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing)
        later()
        assertFalse(killed())
        dialogTap(R.id.tv_confirm)
        assertEquals("已注销，3s后将自动退出应用", toast())
        later()
        assertTrue(killed() && mine.isFinishing && main.isFinishing)
    }

    @Test
    fun cancelInEachDialogDoesNothing() {
        open()
        tap("撤销协议")
        dialogTap(R.id.tv_cancel)
        tap("注销账号")
        dialogTap(R.id.tv_cancel)
        tap("注销账号")
        dialogTap(R.id.tv_confirm)
        dialogTap(R.id.tv_cancel)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        later()
        // No toast at all means no confirm action ran.
        assertNull(toast())
        assertTrue(AppConfig.isAgreed())
        assertFalse(killed() || mine.isFinishing)
    }
}
