// Stand-in for the Baidu navigation SDK's managers (native navigation engine, map and voice): the
// map and guide views are plain views, route planning checks the nodes it is given.
package com.baidu.navisdk.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig

object BaiduNaviManagerFactory {
    fun getBaiduNaviManager(): IBaiduNaviManager = BaiduNaviManager

    fun getTTSManager() = TTSManager

    fun getMapManager() = MapManager

    fun getRoutePlanManager() = RoutePlanManager

    fun getRouteResultManager() = RouteResultManager

    fun getRouteGuideManager() = RouteGuideManager
}

object TTSManager {
    fun initTTS(config: BNTTsInitConfig) {
    }
}

object MapManager {
    var isPaused = false
        private set

    private var map: View? = null

    fun attach(container: ViewGroup) {
        map = View(container.context).apply { setBackgroundColor(0xFFE8E4D8.toInt()) }
        container.addView(map, -1, -1)
    }

    fun detach(container: ViewGroup) {
        container.removeView(map)
        map = null
    }

    fun onPause() {
        isPaused = true
    }

    fun onResume() {
        isPaused = false
    }
}

/** A point of a route: start, destination. */
class BNRoutePlanNode(val latitude: Double, val longitude: Double, val name: String?)

object RoutePlanManager {
    /** Succeeds when there are at least two nodes and no two in a row are the same point. */
    fun routePlanToNavi(nodes: List<BNRoutePlanNode>, listener: OnRoutePlanListener) {
        if (nodes.size < 2 || nodes.zipWithNext().any { (a, b) -> a.latitude == b.latitude && a.longitude == b.longitude }) {
            listener.onRoutePlanFailed()
        } else {
            RouteResultManager.route = nodes
            listener.onRoutePlanSuccess()
        }
    }

    interface OnRoutePlanListener {
        fun onRoutePlanSuccess()

        fun onRoutePlanFailed()
    }
}

object RouteResultManager {
    var route: List<BNRoutePlanNode>? = null
        internal set

    fun onDestroy() {
        route = null
    }
}

object RouteGuideManager {
    private var listener: OnNavigationListener? = null

    /** Starts guidance on the planned route and returns its view; the listener hears when it ends. */
    fun onCreate(activity: Activity, listener: OnNavigationListener): View {
        this.listener = listener
        return View(activity).apply { setBackgroundColor(0xFF2E3A4F.toInt()) }
    }

    /** Back during guidance ends it. */
    fun onBackPressed(isLandscape: Boolean) {
        listener?.also { listener = null }?.onNaviGuideEnd()
    }

    fun interface OnNavigationListener {
        fun onNaviGuideEnd()
    }
}
