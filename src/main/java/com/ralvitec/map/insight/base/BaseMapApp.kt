/*
 * Application class that prepares storage and the Baidu map, location and navigation SDKs at
 * process start. onCreate records the app context and initializes MMKV. On Android P and later, a
 * process whose name differs from the package name gets its own WebView data directory. Only the
 * process named PROCESSNAME continues: it saves the channel and, if privacy was agreed, registers
 * itself for activity callbacks and starts Baidu. Navigation init reports back asynchronously; on
 * success it sets up TTS and broadcasts "com.navi.ready". The activity callbacks keep
 * ActivityTracker pointed at the resumed activity and drop destroyed ones.
 */
package com.ralvitec.map.insight.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.baidu.location.LocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBaiduNaviManager
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig
import com.baidu.navisdk.adapter.struct.BNaviInitConfig
import com.tencent.mmkv.MMKV
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import unnamed.ActivityTracker
import unnamed.AppBootstrap
import unnamed.AppConfig
import unnamed.ChannelUtils
import unnamed.SpUtils

class BaseMapApp : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Only the process whose name equals this string runs the channel and SDK setup in onCreate.
     */
    val PROCESSNAME = "com.ralvitec.map.insight"

    private fun getProcessName(context: Context?): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        try {
            // Before P, the name comes from /proc/self/cmdline. Trimming chars <= ' ' strips the
            // trailing NUL bytes and spaces. An empty file makes readLine return null, which is
            // caught, so the method returns null.
            BufferedReader(FileReader(File("/proc/self/cmdline"))).use {
                return it.readLine().trim { c -> c <= ' ' }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun initJLConfig() {
        // Stores the channel under the key "dst_chl".
        SpUtils.put("dst_chl", ChannelUtils.getChannel(this))
    }

    fun initSDK() {
        // Without this registration, ActivityTracker is never updated by the callbacks below.
        registerActivityLifecycleCallbacks(this)
    }

    fun initBaiDuSdk() {
        // Consent flags are set before initialize. This code is only reached when
        // AppConfig.isPrivacyAgreed() held in onCreate.
        LocationClient.setAgreePrivacy(true)
        SDKInitializer.setAgreePrivacy(this, true)
        SDKInitializer.initialize(this)
        SDKInitializer.setCoordType(CoordType.BD09LL)

        // The map steps above run on every call, but navigation init is skipped once it has
        // already succeeded.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
            return
        }
        val initConfig = BNaviInitConfig.Builder()
            .naviInitListener(object : IBaiduNaviManager.INaviInitListener {
                override fun initStart() {
                    BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(true)
                }

                override fun onAuthResult(i: Int, msg: String) {
                }

                // TTS is set up only after navigation init succeeds.
                override fun initSuccess() {
                    // 百度语音播报初始化
                    val ttsInitConfig = BNTTsInitConfig.Builder()
                        .context(applicationContext)
                        .authSn("YOUR_BAIDU_TTS_AUTH_SN")
                        .build()
                    BaiduNaviManagerFactory.getTTSManager().initTTS(ttsInitConfig)

                    sendBroadcast(Intent("com.navi.ready"))
                }

                // On failure, no broadcast is sent, so receivers waiting for "com.navi.ready"
                // never hear back.
                override fun initFailed(i: Int) {
                }
            })
            .build()
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this, initConfig)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so AppBootstrap receives the context before
        // anything else here.
        AppBootstrap.attach(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Reading CONTEXT before this line throws IllegalStateException, from Delegates.notNull.
        CONTEXT = applicationContext
        // 初始化MMKV
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processNameByPid = getProcessName(this)
            // From Android P, processes cannot share a WebView data directory, so each non-main
            // process uses its name as a suffix.
            if (packageName != processNameByPid) {
                // The !! throws if getProcessName returned null.
                WebView.setDataDirectorySuffix(processNameByPid!!)
            }
        }
        // This check compares with PROCESSNAME, not packageName.
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this))) return
        initJLConfig()
        // Without agreement, this process start registers no lifecycle callbacks and starts no
        // Baidu SDK.
        if (AppConfig.isPrivacyAgreed()) {
            initSDK()
            initBaiDuSdk()
        }
    }

    companion object {
        var CONTEXT: Context by Delegates.notNull()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // The most recently resumed activity becomes the tracker's current one.
        ActivityTracker.getInstance().setCurrent(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Removing destroyed activities keeps the tracker from holding finished ones.
        ActivityTracker.getInstance().remove(activity)
    }
}
