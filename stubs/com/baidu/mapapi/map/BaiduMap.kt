// Stand-in for the Baidu map SDK's map controller and its value types: nothing is drawn, the map
// keeps what it is given (my-location data, map status, traffic layer and colours) and counts clears.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

class BaiduMap {
    var isMyLocationEnabled = false
    var isTrafficEnabled = false
    var locationData: MyLocationData? = null
        private set
    var mapStatus: MapStatus? = null
        private set
    var isCustomTrafficColorEnabled = false
        private set
    var customTrafficColors: List<Int>? = null
        private set
    var clearCount = 0
        private set

    fun setMyLocationData(data: MyLocationData?) {
        locationData = data
    }

    /**
     * The status is stored at once without animating, unlike the SDK, which animates the map
     * toward it.
     */
    fun animateMapStatus(update: MapStatusUpdate) {
        mapStatus = update.status
    }

    fun setCustomTrafficColorEnable(enable: Boolean) {
        isCustomTrafficColorEnabled = enable
    }

    fun setCustomTrafficColor(severe: Int, congested: Int, slow: Int, smooth: Int) {
        customTrafficColors = listOf(severe, congested, slow, smooth)
    }

    /**
     * Unlike the SDK's clear(), which removes the map's overlays, this only counts the call.
     */
    fun clear() {
        clearCount++
    }
}

class MapStatus(val target: LatLng?, val zoom: Float) {
    class Builder {
        private var target: LatLng? = null
        private var zoom = 12f

        fun target(target: LatLng) = apply { this.target = target }

        fun zoom(zoom: Float) = apply { this.zoom = zoom }

        fun build() = MapStatus(target, zoom)
    }
}

class MapStatusUpdate(val status: MapStatus)

object MapStatusUpdateFactory {
    fun newMapStatus(status: MapStatus) = MapStatusUpdate(status)
}

class MyLocationData(val accuracy: Float, val latitude: Double, val longitude: Double) {
    class Builder {
        private var accuracy = 0f
        private var latitude = 0.0
        private var longitude = 0.0

        fun accuracy(accuracy: Float) = apply { this.accuracy = accuracy }

        fun latitude(latitude: Double) = apply { this.latitude = latitude }

        fun longitude(longitude: Double) = apply { this.longitude = longitude }

        fun build() = MyLocationData(accuracy, latitude, longitude)
    }
}
