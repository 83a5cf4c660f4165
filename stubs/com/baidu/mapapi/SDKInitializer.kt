// Stand-in for the Baidu map SDK's initializer and coordinate types: it records what it is given.
package com.baidu.mapapi

import android.content.Context

object SDKInitializer {
    var isInitialized = false
        private set
    var coordType = CoordType.BD09LL
        private set

    fun setAgreePrivacy(context: Context, agree: Boolean) {
    }

    fun initialize(context: Context) {
        isInitialized = true
    }

    fun setCoordType(type: CoordType) {
        coordType = type
    }
}

enum class CoordType { BD09LL }
