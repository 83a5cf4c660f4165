// Stand-in for the walking-navigation SDK's display options: the plain walking view has none to apply.
package com.baidu.mapapi.walknavi.model

class WalkNaviDisplayOption {
    fun showImageToAr(show: Boolean) = this

    fun showCalorieLayoutEnable(show: Boolean) = this

    fun showLocationImage(show: Boolean) = this
}
