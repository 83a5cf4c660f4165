/*
 * Hosts a Baidu navigation map: initView attaches the SDK's shared map view to
 * navigation_map_container. When the launching intent carries a currentLocation, it also adds a
 * NavigationMapFragment whose arguments hold that location plus the intent's city and addrStr
 * strings. The activity forwards pause and resume to the map manager, and on destroy it detaches
 * the map and destroys route results. While isGuideFragment is true, the back key goes to the
 * route guide manager instead of finishing the activity.
 */
package com.ralvitec.map.insight.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.baidu.location.BDLocation
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity

import unnamed.NavigationMapFragment
import unnamed.StatusBarHelper

class MapNavigationActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_navigation

    /**
     * Not changed in this class; when true, back presses are handed to route guidance rather than
     * closing the activity.
     */
    var isGuideFragment = false
    override fun initData() {

    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setTranslucent(this, true)//状态栏颜色透明
        val mapContainer: View = findViewById(R.id.navigation_map_container)

        BaiduNaviManagerFactory.getMapManager().attach(mapContainer as ViewGroup)

        // Without a currentLocation extra no fragment is added, and only the attached map is
        // shown.
        val currentLocation = intent.getParcelableExtra<BDLocation>("currentLocation")
        currentLocation?.apply {
            initFragment(this)
        }


    }

    private fun initFragment(currentLocation: BDLocation) {
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        val fragment: Fragment = NavigationMapFragment()
        val bundle = Bundle()

        //给fragment传递参数
        bundle.putParcelable("currentLocation", currentLocation)
        // A missing city or addrStr extra is stored as a null string in the fragment arguments.
        bundle.putString("city", intent.getStringExtra("city"))
        bundle.putString("addrStr", intent.getStringExtra("addrStr"))
        fragment.arguments = bundle

        ft.add(R.id.fragment_navigation_content, fragment, "NavigationMap")
        ft.commit()
    }

    override fun onPause() {
        super.onPause()
        BaiduNaviManagerFactory.getMapManager().onPause()
    }

    override fun onResume() {
        super.onResume()
        BaiduNaviManagerFactory.getMapManager().onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the same container that initView attached to the map manager.
        BaiduNaviManagerFactory.getMapManager().detach(findViewById(R.id.navigation_map_container))
        try {
            // A failure here is only printed, so it cannot interrupt the destroy that
            // super.onDestroy has already begun.
            BaiduNaviManagerFactory.getRouteResultManager().onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        if (isGuideFragment) {
            BaiduNaviManagerFactory.getRouteGuideManager().onBackPressed(false)
        } else {
            super.onBackPressed()
        }
    }

    // 视图缓存

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViews() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findCachedView(viewId: Int): T? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) } as? T
    }

}
