// Stand-in for the walking-navigation SDK's listeners: navigation status and route planning.
package com.baidu.mapapi.walknavi.adapter

import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener

interface IWNaviStatusListener {
    fun onWalkNaviModeChange(mode: Int, listener: WalkNaviModeSwitchListener)

    fun onNaviExit()
}

interface IWRoutePlanListener {
    fun onRoutePlanSuccess()

    fun onRoutePlanFail()
}
