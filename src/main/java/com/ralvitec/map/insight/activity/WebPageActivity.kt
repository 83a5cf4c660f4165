/*
 * Shows a page inside the app: initView fills the title bar from the TITLE extra and makes back
 * close the screen, then initData loads the URL extra into the WebView.
 */
package com.ralvitec.map.insight.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity

/**
 * An in-app web page: a title bar with back and a WebView on the given url.
 */
class WebPageActivity : BaseActivity() {
    companion object {
        const val URL = "url"
        const val TITLE = "title"
    }

    override fun setLayoutId() = R.layout.ac_web_page

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(TITLE)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<WebView>(R.id.web_view).run {
            // With a plain WebViewClient set, links the user follows keep loading in this WebView
            // instead of opening an outside browser.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(URL) ?: "")
        }
    }
}
