/*
 * Shows the about screen using the ac_about_us layout. It pads the top bar below the status bar
 * with dark status-bar icons and lets the back icon close the screen. It also fills in a fixed
 * title and the app version.
 */
package com.ralvitec.map.insight.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import unnamed.StatusBarHelper
import unnamed.VersionInfo

/**
 * 关于我们页面
 */
class AboutUsActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // 1. 初始化状态栏
        setupStatusBar()

        // 2. 绑定返回按钮点击事件
        setupClickListeners()
    }

    override fun initData() {
        // 1. 设置顶部标题
        val tvTitle: TextView = findViewById(R.id.tv_title)
        val title = "关于我们"
        tvTitle.text = title

        // 2. 显示当前APP版本号
        val tvVersion: TextView = findViewById(R.id.tv_version)
        // For example, a version name of 2.3.1 is shown as V2.3.1.
        val versionName = VersionInfo.getVersionName()
        // 显示格式：V + 版本号
        tvVersion.text = "V$versionName"
    }

    override fun setLayoutId(): Int = R.layout.ac_about_us

    /**
     * 初始化状态栏逻辑
     */
    private fun setupStatusBar() {
        val rlTop: RelativeLayout = findViewById(R.id.rl_top)
        // The top bar gets padding for the status bar's height, so its contents sit below the
        // status bar.
        StatusBarHelper.applyTopPaddingToStatusBar(this, rlTop)
        StatusBarHelper.setStatusBarDarkFont(this, true)
    }

    /**
     * 绑定点击事件
     */
    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
    }

    /**
     * 返回按钮点击逻辑
     */
    private fun onBackClick(v: View) {
        finish() // 直接退出当前页面
    }
}
