// Stand-in for the Baidu navigation SDK's init and voice (TTS) configurations.
package com.baidu.navisdk.adapter.struct

import android.content.Context
import com.baidu.navisdk.adapter.IBaiduNaviManager

class BNaviInitConfig(val listener: IBaiduNaviManager.INaviInitListener?) {
    class Builder {
        private var listener: IBaiduNaviManager.INaviInitListener? = null

        fun naviInitListener(listener: IBaiduNaviManager.INaviInitListener) = apply { this.listener = listener }

        fun build() = BNaviInitConfig(listener)
    }
}

class BNTTsInitConfig(val context: Context?, val authSn: String?) {
    class Builder {
        private var context: Context? = null
        private var authSn: String? = null

        fun context(context: Context) = apply { this.context = context }

        fun authSn(authSn: String) = apply { this.authSn = authSn }

        fun build() = BNTTsInitConfig(context, authSn)
    }
}
