// Stand-in for the walking-navigation SDK's mode-switch callback.
package com.baidu.platform.comapi.walknavi

interface WalkNaviModeSwitchListener {
    fun onSuccess()

    fun onFailed()
}
