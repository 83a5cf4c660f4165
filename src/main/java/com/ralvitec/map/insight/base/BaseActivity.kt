/*
 * Template for the app's activities: onCreate sets the layout from setLayoutId(), then
 * initActivity calls initView before initData, so data loading can rely on views that are already
 * wired.
 */
package com.ralvitec.map.insight.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base for the app's activities: sets the layout from setLayoutId(), then runs initView and initData.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initActivity, or every findViewById in initView and
        // initData would return null.
        setContentView(setLayoutId())
        initActivity(savedInstanceState)
    }

    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    open fun clearViews() {
    }

    open fun <T : View> findCachedView(viewId: Int): T? = findViewById(viewId)
}
