/*
 * Shows a travel guide page for one city. The static start() stores the city id in the shared
 * currentCity and then launches the activity. initData then inflates the layout chosen for that id
 * and adds it to the page's scroll view. The top bar is padded below the status bar, and the back
 * icon closes the page.
 */
package com.ralvitec.map.insight.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import unnamed.StatusBarHelper

class TravelDetailsActivity : BaseActivity() {

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.iv_lygl_details_back).setOnClickListener(::onBackClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun loadCityView() {
        // This reads the shared companion value, not an intent extra, so the page shows whichever
        // city was last passed to start().
        val cityView = createCityView(currentCity)
        val scrollView = findViewById<NestedScrollView>(R.id.sv_lygl_details)
        // NestedScrollView accepts at most one direct child, so this must run only once per
        // activity instance.
        scrollView.addView(cityView)
    }

    private fun getCityLayoutResId(cityId: String): Int {
        // Any id not listed here falls to the first layout, including DEFAULT_CITY "beijing" and
        // unknown ids. For example, "chengdu" gives view_lygl_details_three.
        return when (cityId) {
            "shanghai" -> R.layout.view_lygl_details_two
            "chengdu" -> R.layout.view_lygl_details_three
            "hangzhou" -> R.layout.view_lygl_details_four
            "xian" -> R.layout.view_lygl_details_five
            "chongqing" -> R.layout.view_lygl_details_six
            else -> R.layout.view_lygl_details_one
        }
    }

    /**
     * The view is inflated with no parent, so the XML root's layout params are dropped.
     * MATCH_PARENT params are set explicitly so the view fills the scroll view.
     */
    private fun createCityView(cityId: String) = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT,
    ).let { params ->
        LayoutInflater.from(this).inflate(
            getCityLayoutResId(cityId),
            null,
            false
        ).apply {
            layoutParams = params
        }
    }

    private fun setupTopBar() {
        val topBar = findViewById<RelativeLayout>(R.id.rl_lygl_details_top)

        // Adds top padding equal to the status bar height, so the bar's content is not drawn under
        // it. Dark status bar icons are then requested.
        StatusBarHelper.applyTopPaddingToStatusBar(this, topBar)
        StatusBarHelper.setStatusBarDarkFont(this, true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupTopBar()
        setupClickListeners()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_lygl_details
    }

    override fun initData() {
        loadCityView()
    }

    companion object {
        const val DEFAULT_CITY = "beijing"

        /**
         * This is static and mutable, so every instance in the process shares it. It resets to
         * "beijing" only when the process restarts.
         */
        var currentCity: String = DEFAULT_CITY

        fun start(activity: Activity, cityId: String) {
            currentCity = cityId
            activity.startActivity(
                Intent(
                    activity,
                    TravelDetailsActivity::class.java
                )
            )
        }
    }
}
