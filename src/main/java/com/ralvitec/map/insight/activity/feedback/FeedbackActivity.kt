/*
 * Feedback screen that only checks the entered text. Submitting with no content shows a prompt
 * toast and leaves the screen open. Otherwise it shows a thank-you toast and closes; nothing is
 * stored or sent.
 */
package com.ralvitec.map.insight.activity.feedback

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import unnamed.ToastUtils

/**
 * Feedback form: a text box and submit; there is no server to send it to.
 */
class FeedbackActivity : BaseActivity() {

    override fun setLayoutId() = R.layout.ac_feedback

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            // isBlank treats text made only of spaces as empty, so such an entry counts as no
            // feedback.
            if (findViewById<EditText>(R.id.et_content).text.isBlank()) {
                ToastUtils.show("请输入反馈内容")
            } else {
                ToastUtils.show("感谢您的反馈")
                finish()
            }
        }
    }

    override fun initData() {
    }
}
