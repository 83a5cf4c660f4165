// Stand-in for the Baidu map SDK's initializer and coordinate types: there is no engine to start.
package com.baidu.mapapi

import android.content.Context

object SDKInitializer {
    fun setAgreePrivacy(context: Context, agree: Boolean) {
    }

    fun initialize(context: Context) {
    }

    fun setCoordType(type: CoordType) {
    }
}

enum class CoordType { BD09LL }
