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

class BNTTsInitConfig {
    class Builder {
        fun context(context: Context) = this

        fun authSn(authSn: String) = this

        fun build() = BNTTsInitConfig()
    }
}
