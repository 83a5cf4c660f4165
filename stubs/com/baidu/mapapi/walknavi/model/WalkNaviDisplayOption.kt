// Stand-in for the walking-navigation SDK's display options: the plain walking view has none to apply.
package com.baidu.mapapi.walknavi.model

class WalkNaviDisplayOption {
    fun showImageToAr_2(show: Boolean) = this

    fun showCalorieLayoutEnable_2(show: Boolean) = this

    fun showLocationImage_2(show: Boolean) = this
}
