// Stand-in for the Baidu walking-navigation SDK (native engine): plans a walk between two points,
// supplies a plain navigation view and keeps the navigation state the host drives.
package com.baidu.mapapi.walknavi

import android.app.Activity
import android.view.View
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener

class WalkNavigateHelper private constructor() {
    var route: Pair<LatLng, LatLng>? = null
        private set
    var isNavigating = false
        private set
    var isPaused = false
        private set

    /** Succeeds unless start and end are the same point. */
    fun routePlanWithRouteNode(start: LatLng, end: LatLng, listener: IWRoutePlanListener) {
        if (start == end) return listener.onRoutePlanFail()
        route = start to end
        listener.onRoutePlanSuccess()
    }

    fun setWalkNaviDisplayOption(option: WalkNaviDisplayOption) {
    }

    fun onCreate(activity: Activity): View = View(activity).apply { setBackgroundColor(0xFF2E3A4F.toInt()) }

    fun setWalkNaviStatusListener(listener: IWNaviStatusListener) {
    }

    fun startWalkNavi(activity: Activity) {
        isNavigating = route != null
    }

    fun switchWalkNaviMode(activity: Activity, mode: Int, listener: WalkNaviModeSwitchListener) {
        listener.onSuccess()
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun quit() {
        isNavigating = false
        route = null
    }

    companion object {
        private val instance = WalkNavigateHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
