/*
 * Tests the map tab and the navigation screens against simulated location. start grants the
 * location permissions, sets the GPS provider state and an optional last known fix, builds
 * MainActivity and drains the looper. Each test then taps views by id and reads the map state,
 * toasts, dialogs or started intents. navigation goes one step further and builds the activity
 * that the search tap started. The Geocoder shadow answers every reverse lookup with one fixed
 * address, so city and address extras and labels can be compared with ADDR.
 */
package com.ralvitec.map.insight

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.walknavi.WalkNavigateHelper
import com.baidu.navisdk.adapter.BaiduNaviManager
import com.ralvitec.map.insight.activity.MainActivity
import com.ralvitec.map.insight.activity.MineActivity
import com.ralvitec.map.insight.fragment.MapLocationFragment
import com.ralvitec.map.insight.map.MapNavigationActivity
import com.ralvitec.map.insight.map.WNaviGuideActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.GpsSettingsDialog
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The stand-in makes a Geocoder per fix, out of ShadowGeocoder.setFromLocation's reach. */
@Implements(Geocoder::class)
class AddressGeocoder {
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int) =
        listOf(Address(Locale.CHINA).apply { locality = "北京市"; setAddressLine(0, ADDR) })
}

/**
 * Used both by the shadow and by the assertions on extras and labels, so a change here moves both
 * together.
 */
private const val ADDR = "北京市东城区"

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AddressGeocoder::class])
class MapTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the current LocationManager service.
     */
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))
    private lateinit var main: MainActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * navi writes the static init flag directly; the fix, when requested, is at 39.9, 116.4 with 5
     * m accuracy, the values that later assertions compare against.
     */
    private fun start(gps: Boolean = true, fix: Boolean = true, navi: Boolean = false): MapView {
        BaiduNaviManager.isInited = navi
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        lm.setProviderEnabled(GPS_PROVIDER, gps)
        if (fix) lm.setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4; accuracy = 5f })
        // The activity is built after the provider and fix are set, because the first test expects
        // that fix on the map right after start.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main.findViewById(R.id.mp_amap_map)
    }

    private fun navigation(): MapNavigationActivity {
        start(navi = true)
        tap(R.id.tv_map_search)
        // Builds the screen from the exact intent the search tap started, so its extras are the
        // ones under test.
        return Robolectric.buildActivity(MapNavigationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * getLocationInWindow fills x then y, so index 1 is the view's top edge in window pixels.
     */
    private fun windowTop(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

    /** Searches, lays out the window at a phone size and answers the place rows, each seen under the search row. */
    private fun search(nav: MapNavigationActivity, keyword: String): List<View> {
        nav.findViewById<EditText>(R.id.et_nav_destination).setText(keyword)
        val searchRow = nav.findViewById<View>(R.id.tv_nav_search)
        searchRow.performClick()
        idle()
        // Without a measure and layout pass the RecyclerView has no child rows; the 960 height is
        // the bottom bound checked below.
        nav.window.decorView.run {
            measure(MeasureSpec.makeMeasureSpec(540, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(960, MeasureSpec.EXACTLY))
            layout(0, 0, 540, 960)
        }
        val rv = nav.findViewById<RecyclerView>(R.id.rv_nav_places)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.onEach {
            // Each row must have height and lie wholly between the search row's bottom edge and
            // the 960-pixel window bottom.
            assertTrue(it.height > 0 && windowTop(it) >= windowTop(searchRow) + searchRow.height && windowTop(it) + it.height <= 960)
        }
    }

    @Test
    fun mapTabRequestsFixAtOnce() {
        val view = start()
        assertFalse(view.zoomControlsShown)
        assertTrue(view.map.isMyLocationEnabled)
        assertEquals(39.9, view.map.locationData!!.latitude, 0.0)
    }

    @Test
    fun locateMovesMapToFix() {
        val map = start().map
        // Clearing the location and zooming out to 0 first means the values checked after the tap
        // can only come from the locate button.
        map.setMyLocationData(null)
        map.animateMapStatus(MapStatusUpdate(MapStatus(null, 0f)))
        tap(R.id.tv_map_dw)
        map.locationData!!.run { assertEquals(listOf(39.9, 116.4, 5.0), listOf(latitude, longitude, accuracy.toDouble())) }
        assertEquals(18f, map.mapStatus!!.zoom)
        assertEquals(116.4, map.mapStatus!!.target!!.longitude, 0.0)
    }

    @Test
    fun failedFixToastsAndRetryLimit() {
        start(fix = false)
        // With no fix available, ten seconds of scheduler time is enough for the tab to toast the
        // missing-fix text.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("有效定位依据"))
        lm.setProviderEnabled(GPS_PROVIDER, false)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // Four is the total over both ten-second phases, so one extra toast in either phase
        // changes it.
        assertEquals(4, ShadowToast.shownToastCount())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("打开，请"))
        val f = main.supportFragmentManager.fragments.filterIsInstance<MapLocationFragment>()[0]
        for ((code, text) in listOf(63 to "网络异常", 71 to "无定位权限")) {
            // Feeds each code directly to a new listener of the fragment and expects the toast
            // text paired with it.
            f.LocationListener().onReceiveLocation(BDLocation().apply { locType = code })
            assertTrue(ShadowToast.getTextOfLatestToast().contains(text))
        }
    }

    @Test
    fun gpsOffOpensGpsSettings() {
        assertNull(start(gps = false).map.locationData)
        tap(R.id.tv_map_dw)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_gps_confirm).performClick()
        // The settings screen must be started for a result, with request code 3 on the recorded
        // intent.
        shadowOf(main).nextStartedActivityForResult.run {
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, intent.action)
            assertEquals(3, requestCode)
        }
        // While GPS stays off, the search tap toasts and shows the GPS dialog again instead of
        // opening navigation.
        tap(R.id.tv_map_search)
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().let { it is GpsSettingsDialog && it.isShowing })
    }

    @Test
    fun trafficToggles() {
        val map = start().map
        val lk = main.findViewById<View>(R.id.tv_map_lk)
        tap(R.id.tv_map_lk)
        assertTrue(lk.isSelected && map.isTrafficEnabled)
        // The custom traffic colours are compared as exact ARGB ints in this order.
        assertEquals(listOf(-16115788, -15719961, -12136193, -8531376), map.customTrafficColors)
        tap(R.id.tv_map_lk)
        assertFalse(lk.isSelected || map.isTrafficEnabled)
        assertEquals(2, map.clearCount)
    }

    @Test
    fun searchAndRouteOpenNavigationWithFix() {
        start(navi = true)
        // Search and route must each start navigation with the same city, address and fix extras.
        for (id in listOf(R.id.tv_map_search, R.id.tv_map_lx)) {
            tap(id)
            val i = shadowOf(main).nextStartedActivity
            assertEquals(MapNavigationActivity::class.java.name, i.component!!.className)
            assertEquals(listOf("北京市", ADDR), listOf(i.getStringExtra("city"), i.getStringExtra("addrStr")))
            assertEquals(116.4, i.getParcelableExtra<BDLocation>("currentLocation")!!.longitude, 0.0)
        }
    }

    @Test
    fun routeWithoutNaviRequestsFix() {
        val map = start().map
        map.setMyLocationData(null)
        tap(R.id.tv_map_lx)
        // Without the navi init flag the route tap starts nothing and instead gets a new fix, so
        // the location data cleared above is set again.
        assertNull(shadowOf(main).nextStartedActivity)
        assertNotNull(map.locationData)
    }

    @Test
    fun navigationSearchesInCity() {
        val nav = navigation()
        assertEquals(1, nav.findViewById<ViewGroup>(R.id.navigation_map_container).childCount)
        assertTrue(nav.findViewById<TextView>(R.id.tv_nav_start).text.contains(ADDR))
        // A single space counts as empty input and an unmatched keyword gives a not-found toast;
        // only a matching keyword is expected to show rows.
        search(nav, " ")
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast())
        search(nav, "外滩")
        assertEquals("未找到相关地点", ShadowToast.getTextOfLatestToast())
        val rows = search(nav, "北京")
        assertEquals(2, rows.size)
        assertTrue(rows[1].findViewById<TextView>(R.id.tv_place_name).text.startsWith("北京南站"))
    }

    @Test
    fun driveGuidesInThisActivity() {
        val nav = navigation()
        search(nav, "故宫")[0].findViewById<View>(R.id.tv_place_drive).performClick()
        val guide = nav.findViewById<ViewGroup>(R.id.fl_nav_guide)
        assertTrue(nav.isGuideFragment)
        assertEquals(1, guide.childCount)
        // Back first leaves guidance, removing the guide view and keeping the activity open,
        // instead of finishing.
        nav.onBackPressed()
        assertFalse(nav.isGuideFragment || nav.isFinishing)
        assertEquals(0, guide.childCount)
    }

    @Test
    fun walkStartsWalkingNavigation() {
        val nav = navigation()
        search(nav, "故宫")[0].findViewById<View>(R.id.tv_place_walk).performClick()
        val i = shadowOf(nav).nextStartedActivity
        assertEquals(WNaviGuideActivity::class.java.name, i.component!!.className)
        val c = Robolectric.buildActivity(WNaviGuideActivity::class.java, i).setup()
        val w = WalkNavigateHelper.getInstance()
        assertEquals(1, (c.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).childCount)
        assertTrue(w.isNavigating)
        // Pause, resume and destroy of the guide activity are mirrored in the helper's paused and
        // navigating states.
        c.pause()
        assertTrue(w.isPaused)
        c.resume()
        assertFalse(w.isPaused)
        c.pause().stop().destroy()
        assertFalse(w.isNavigating)
    }

    @Test
    fun mineOpensMineActivity() {
        start()
        tap(R.id.tv_map_set)
        assertEquals(MineActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
