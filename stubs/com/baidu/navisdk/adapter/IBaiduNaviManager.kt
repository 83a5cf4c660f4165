// Stand-in for the Baidu navigation SDK's manager: init() runs initStart, marks the SDK inited, then
// runs initSuccess (there is no engine or authorisation behind it).
package com.baidu.navisdk.adapter

import android.content.Context
import com.baidu.navisdk.adapter.struct.BNaviInitConfig

interface IBaiduNaviManager {
    val isInited: Boolean

    fun enableOutLog(enable: Boolean)

    fun init(context: Context, config: BNaviInitConfig)

    interface INaviInitListener {
        fun initStart()

        fun onAuthResult(status: Int, msg: String)

        fun initSuccess()

        fun initFailed(errCode: Int)
    }
}

object BaiduNaviManager : IBaiduNaviManager {
    override var isInited = false

    override fun enableOutLog(enable: Boolean) {
    }

    override fun init(context: Context, config: BNaviInitConfig) {
        config.listener?.initStart()
        isInited = true
        config.listener?.initSuccess()
    }
}
