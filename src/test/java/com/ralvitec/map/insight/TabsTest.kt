/*
 * Drives MainActivity and the screens it opens under Robolectric, covering bottom-tab switching,
 * exit on a double back press, the travel city guides, the car entry screens, dialling and saving
 * an image. Each click goes through tap(), which drains the main looper, so fragment transactions
 * and posted work finish before any assertion. next() turns the last intent an activity started
 * into a running activity, and the tests chain it after a click. Many views are looked up by a
 * resource name built from a string, so tab suffixes such as "one" to "four" map to the ll_, tv_
 * and iv_ ids.
 */
package com.ralvitec.map.insight

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvitec.map.insight.activity.MainActivity
import com.ralvitec.map.insight.activity.TravelDetailsActivity
import com.ralvitec.map.insight.qczs.CxkpActivity
import com.ralvitec.map.insight.qczs.JydhActivity
import com.ralvitec.map.insight.qczs.QczsDetailsActivity
import com.ralvitec.map.insight.fragment.MapLocationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.CarFragment
import unnamed.TravelFragment
import unnamed.WishFragment
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    /**
     * Runs every task queued on the main looper. Without it, work that a click posts would not
     * have happened when the next assertion runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Looks up a resource id by its name. getIdentifier returns 0 for a name that does not exist,
     * so a misspelled name only fails later, at findViewById or at the assertion.
     */
    private fun Activity.res(name: String, type: String = "id") = resources.getIdentifier(name, type, packageName)

    private fun <T : View> Activity.v(name: String): T = findViewById(res(name))

    private fun tap(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }

    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity): Activity {
        val i: Intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get().also { idle() }
    }

    /**
     * Selects the fourth tab, taps the given entry and returns the activity that the entry
     * started.
     */
    private fun fromCar(entry: Int): Activity = main().also { tap(it, R.id.ll_four); tap(it, entry) }.let(::next)

    /**
     * Lists the classes of fragments in the container that are not hidden. Switching tabs is
     * expected to hide fragments rather than remove them, which is why a plain count of the
     * container's fragments is four at the end.
     */
    private fun shown(a: MainActivity) = a.supportFragmentManager.fragments.filter { it.id == R.id.container && !it.isHidden }.map { it.javaClass }

    /**
     * Reads the first TextView in the first child of the scroll view. The tests treat this text as
     * the title of the page currently shown.
     */
    private fun page(a: Activity, sv: Int) = ((a.findViewById<ViewGroup>(sv).getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString()

    /**
     * Consumes the next started intent, asserts that it is a dial action and returns its data, for
     * example "tel:110".
     */
    private fun dialled(a: Activity) = shadowOf(a).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); it.data.toString() }

    @Test
    fun tabsShowTheirFragmentAndMarkTheSelectedTab() {
        val a = main()
        val n = listOf("one", "two", "three", "four")
        val k = listOf("map", "travel", "wish", "car")
        val fragments = listOf(MapLocationFragment::class.java, TravelFragment::class.java, WishFragment::class.java, CarFragment::class.java)
        // The order 1, 2, 3, 0 visits every other tab and then returns to the first one. This
        // checks that the first tab can be selected again after it has been deselected.
        for (t in listOf(1, 2, 3, 0)) {
            tap(a, a.res("ll_${n[t]}"))
            assertEquals(listOf(fragments[t]), shown(a))
            for (i in 0..3) {
                assertEquals(i == t, a.v<View>("ll_${n[i]}").isSelected)
                assertEquals(a.getColor(if (i == t) R.color.colorAccent else R.color.color_c7c7c7), a.v<TextView>("tv_${n[i]}").currentTextColor)
                // Builds the expected icon name. For example, with t = 2 and i = 2 it is
                // "icon_wish_selected", and with i = 0 it is "icon_map_normal".
                val icon = a.res("icon_${k[i]}_" + if (i == t) "selected" else "normal", "mipmap")
                assertEquals(icon, shadowOf(a.v<ImageView>("iv_${n[i]}").drawable).createdFromResId)
            }
        }
        // Each tab's fragment is created once and kept, so after all four tabs the container holds
        // exactly four.
        assertEquals(4, a.supportFragmentManager.fragments.count { it.id == R.id.container })
    }

    @Test
    fun tappingTheSelectedTabDoesNothing() {
        val a = main()
        tap(a, R.id.ll_one)
        // Tapping the tab that is already selected must not add a second fragment.
        assertEquals(1, a.supportFragmentManager.fragments.count { it.id == R.id.container })
        assertEquals(listOf(MapLocationFragment::class.java), shown(a))
    }

    @Test
    fun backOnceHintsTwiceWithinTwoSecondsFinishes() {
        val a = main()
        // No time passes between the two presses, so the second press falls inside the two-second
        // window and finishes the activity.
        a.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun travelCitiesOpenTheirGuide() {
        val a = main()
        tap(a, R.id.ll_two)
        val cities = a.findViewById<ViewGroup>(R.id.ll_travel_cities)
        // Each of the six rows must open a guide whose first page title equals the row's own text.
        // The back button must then finish that guide.
        assertEquals(6, cities.childCount)
        for (i in 0 until cities.childCount) {
            val row = cities.getChildAt(i) as TextView
            row.performClick()
            val d = next(a)
            assertEquals(row.text, page(d, R.id.sv_lygl_details))
            tap(d, R.id.iv_lygl_details_back)
            assertTrue(d.isFinishing)
        }
    }

    @Test
    fun unknownCityShowsTheFirstPage() {
        val a = main()
        // A name that matches no city falls back to the first page.
        TravelDetailsActivity.start(a, "nowhere")
        assertEquals("北京", page(next(a), R.id.sv_lygl_details))
    }

    @Test
    fun carEntriesOpenTheirScreens() {
        assertTrue(fromCar(R.id.tv_car_cxkp) is CxkpActivity)
        assertTrue(fromCar(R.id.tv_car_jydh) is JydhActivity)
        assertTrue(fromCar(R.id.tv_car_qczs) is QczsDetailsActivity)
    }

    @Test
    fun cxkpTabsShowTheirPage() {
        val a = fromCar(R.id.tv_car_cxkp)
        // Before any tab is tapped, the screen opens on the page named in this assertion.
        assertEquals("车险种类", page(a, R.id.sv_cxkp_details))
        val n = listOf("brand", "claim", "question", "kind")
        for (t in 0..3) {
            tap(a, a.res("ll_cxkp_${n[t]}"))
            assertEquals(a.v<TextView>("tv_cxkp_${n[t]}").text, page(a, R.id.sv_cxkp_details))
            for (i in 0..3) {
                // Only the selected tab is bold and shows its indicator. Every other tab is
                // checked against the opposite.
                assertEquals(i == t, a.v<TextView>("tv_cxkp_${n[i]}").typeface == Typeface.defaultFromStyle(Typeface.BOLD))
                assertEquals(i == t, a.v<View>("iv_cxkp_${n[i]}").visibility == View.VISIBLE)
            }
        }
    }

    /**
     * Measures and lays out the whole window at 1600 by 1600 so the RecyclerView binds its rows.
     * findViewHolderForAdapterPosition gives null for a row that was not laid out, and the !! then
     * throws.
     */
    private fun rows(a: Activity, rv: Int): List<RecyclerView.ViewHolder> {
        val d = a.window.decorView
        val spec = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY)
        d.measure(spec, spec)
        d.layout(0, 0, 1600, 1600)
        val list = a.findViewById<RecyclerView>(rv)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! }
    }

    @Test
    fun jydhDialsRowsAndEmergencyNumbersAndSwitchesLists() {
        val a = fromCar(R.id.tv_car_jydh)
        val row = rows(a, R.id.rv_jydh_bxgs)[0].itemView
        assertEquals("平安保险", row.findViewById<TextView>(R.id.tv_jydh_name).text)
        row.performClick()
        assertEquals("tel:9512", dialled(a))
        for (n in listOf("110", "122", "120")) {
            tap(a, a.res("ll_call_$n"))
            assertEquals("tel:$n", dialled(a))
        }
        // A lambda, so the visibility of both lists is read again at each call.
        val lists = { listOf(R.id.rv_jydh_bxgs, R.id.rv_jydh_dljy).map { a.findViewById<View>(it).visibility } }
        tap(a, R.id.fl_jydh_dljy)
        assertEquals(listOf(View.GONE, View.VISIBLE), lists())
        tap(a, R.id.fl_jydh_bxgs)
        assertEquals(listOf(View.VISIBLE, View.GONE), lists())
    }

    @Test
    fun jydhWithoutDialerShowsToast() {
        val a = fromCar(R.id.tv_car_jydh)
        // With checkActivities on, startActivity throws when no activity can handle the intent.
        // The screen must catch this and show a toast instead.
        shadowOf(a.application).checkActivities(true)
        tap(a, R.id.ll_call_110)
        assertFalse(a.isFinishing)
        assertEquals("未找到拨号应用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rescueRowsDialTheNumberWithoutTheMenuSteps() {
        val a = fromCar(R.id.tv_car_jydh)
        tap(a, R.id.fl_jydh_dljy)
        // Clicks every rescue row and maps each row's name to the number it dialled.
        val shown = rows(a, R.id.rv_jydh_dljy).map { h ->
            h.itemView.performClick()
            h.itemView.findViewById<TextView>(R.id.tv_jydh_name).text.toString() to dialled(a)
        }.toMap()
        assertEquals("tel:9511", shown["平安车险免费救援"])
        assertEquals("tel:95105988", shown["中石化免费救援"])
    }

    @Test
    fun saveLocalWritesPngToDownloads() {
        val a = fromCar(R.id.tv_car_qczs)
        val out = ByteArrayOutputStream()
        // Sets the id of the next insert so the app writes to the URI whose output stream is
        // registered, which collects the bytes in out.
        shadowOf(a.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(a.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), out)
        tap(a, R.id.tv_qczs_save_local)
        val insert = shadowOf(a.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Downloads.MIME_TYPE))
        assertEquals("Download", insert.contentValues.getAsString(MediaStore.Downloads.RELATIVE_PATH))
        // A PNG file starts with one non-ASCII byte followed by the ASCII letters "PNG", so bytes
        // 1 to 3 identify the format.
        assertEquals("PNG", String(out.toByteArray(), 1, 3))
        assertEquals("保存本地成功", ShadowToast.getTextOfLatestToast())
    }
}
