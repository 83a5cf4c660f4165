/*
 * Runs Baidu walking navigation full screen. On create, it sets display options on the shared
 * WalkNavigateHelper, wraps the helper's navigation view in a new FrameLayout used as the content,
 * registers a status listener and starts guidance. An exception in the view, listener or start
 * steps is only printed, and the activity stays open. The helper follows the activity lifecycle
 * through pause, resume and quit. Mode-change requests from the SDK are passed back to the helper
 * together with this activity.
 */
package com.ralvitec.map.insight.map

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.baidu.mapapi.walknavi.WalkNavigateHelper
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener

class WNaviGuideActivity : AppCompatActivity() {

    /**
     * Assigned first in onCreate, before any lifecycle callback below uses it.
     */
    private lateinit var walkNaviHelper: WalkNavigateHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWalkNavigation()
    }

    private fun setupWalkNavigation() {
        walkNaviHelper = WalkNavigateHelper.getInstance()

        val walkOption = WalkNaviDisplayOption()
            .showImageToAr(false)
            .showCalorieLayoutEnable(true)
            .showLocationImage(true)
        // Options are set before onCreate and startWalkNavi so the navigation view is built with
        // them.
        walkNaviHelper.setWalkNaviDisplayOption(walkOption)

        try {
            setupNavigationView()
            setupNavigationListeners()
            walkNaviHelper.startWalkNavi(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupNavigationView() {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val frameLayout = FrameLayout(this).apply {
            layoutParams = params
        }
        val view = walkNaviHelper.onCreate(this)
        // If the helper returns no view, no content view is set and the FrameLayout is discarded.
        view?.let {
            frameLayout.addView(it)
            setContentView(frameLayout)
        }
    }

    private fun setupNavigationListeners() {
        walkNaviHelper.setWalkNaviStatusListener(object : IWNaviStatusListener {
            override fun onWalkNaviModeChange(mode: Int, listener: WalkNaviModeSwitchListener) {
                walkNaviHelper.switchWalkNaviMode(
                    this@WNaviGuideActivity, mode, listener
                )
            }

            // Exiting navigation does nothing here, so this callback does not finish the activity.
            override fun onNaviExit() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        walkNaviHelper.quit()
    }

    override fun onPause() {
        super.onPause()
        walkNaviHelper.pause()
    }

    override fun onResume() {
        super.onResume()
        walkNaviHelper.resume()
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViews() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(viewId: Int): T? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) } as? T
    }
}
