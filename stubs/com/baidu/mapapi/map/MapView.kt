// Stand-in for the Baidu map SDK's MapView (a native map renderer): a plain View holding a BaiduMap.
package com.baidu.mapapi.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

class MapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val map = BaiduMap()
    var zoomControlsShown = true
        private set

    init {
        setBackgroundColor(0xFFE8E4D8.toInt())
    }

    fun showZoomControls(show: Boolean) {
        zoomControlsShown = show
    }

    fun onResume() {
    }

    fun onPause() {
    }

    fun onDestroy() {
    }

    fun onSaveInstanceState(outState: Bundle) {
    }
}
