// Stand-in for the walking-navigation SDK's display options: it keeps the switches it is given.
package com.baidu.mapapi.walknavi.model

class WalkNaviDisplayOption {
    var imageToAr = true
        private set
    var calorieLayout = false
        private set
    var locationImage = false
        private set

    fun showImageToAr_2(show: Boolean) = apply { imageToAr = show }

    fun showCalorieLayoutEnable_2(show: Boolean) = apply { calorieLayout = show }

    fun showLocationImage_2(show: Boolean) = apply { locationImage = show }
}
