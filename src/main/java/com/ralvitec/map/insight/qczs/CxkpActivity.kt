/*
 * Shows a four-tab screen whose body is one of four inflated layouts placed in a scroll container.
 * Each tab's click handler first restyles the whole tab row through selectState and then replaces
 * the scroll view's content with the layout that showNewView picks by a short key. initData shows
 * the first layout at start without calling selectState. Tab styling and shown content stay in
 * step only because every handler does both steps in that order.
 */
package com.ralvitec.map.insight.qczs

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import unnamed.StatusBarHelper

class CxkpActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_cxkp
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_cxkp_top).apply {
            StatusBarHelper.applyTopPaddingToStatusBar(this@CxkpActivity, this)
        }

        findViewById<ImageView>(R.id.iv_cxkp_back).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_cxkp_kind).setOnClickListener {
            val tv = findViewById<TextView>(R.id.tv_cxkp_kind)
            val iv = findViewById<ImageView>(R.id.iv_cxkp_kind)
            selectState(tv, iv)
            // NestedScrollView accepts just one direct child, so the old page must be removed
            // first, or the following addView throws an IllegalStateException.
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).removeAllViews()
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).addView(showNewView("cxzl"))
        }

        findViewById<LinearLayout>(R.id.ll_cxkp_brand).setOnClickListener {
            val tv = findViewById<TextView>(R.id.tv_cxkp_brand)
            val iv = findViewById<ImageView>(R.id.iv_cxkp_brand)
            selectState(tv, iv)
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).removeAllViews()
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).addView(showNewView("cxpp"))
        }

        findViewById<LinearLayout>(R.id.ll_cxkp_claim).setOnClickListener {
            val tv = findViewById<TextView>(R.id.tv_cxkp_claim)
            val iv = findViewById<ImageView>(R.id.iv_cxkp_claim)
            selectState(tv, iv)
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).removeAllViews()
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).addView(showNewView("cxlp"))
        }

        findViewById<LinearLayout>(R.id.ll_cxkp_question).setOnClickListener {
            val tv = findViewById<TextView>(R.id.tv_cxkp_question)
            val iv = findViewById<ImageView>(R.id.iv_cxkp_question)
            selectState(tv, iv)
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).removeAllViews()
            findViewById<NestedScrollView>(R.id.sv_cxkp_details).addView(showNewView("cjwt"))
        }
    }

    override fun initData() {
        // Adds without clearing, so this relies on the scroll view being empty here; a second call
        // would hit the single-child limit.
        findViewById<NestedScrollView>(R.id.sv_cxkp_details).addView(showNewView("cxzl"))
    }

    /**
     * Resets all four tabs to 14sp normal text with hidden indicators, then marks only the given
     * pair at 17sp bold with its indicator shown. Because the reset touches every tab, the
     * previously selected tab needs no tracking.
     */
    private fun selectState(tv: TextView,iv: ImageView){
        //1. 初始化选项卡状态
        findViewById<TextView>(R.id.tv_cxkp_kind).apply {
            textSize=14f
            typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab row does not
            // shift when the selection moves.
            this@CxkpActivity.findViewById<ImageView>(R.id.iv_cxkp_kind).visibility=View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_cxkp_brand).apply {
            textSize=14f
            typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            this@CxkpActivity.findViewById<ImageView>(R.id.iv_cxkp_brand).visibility=View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_cxkp_claim).apply {
            textSize=14f
            typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            this@CxkpActivity.findViewById<ImageView>(R.id.iv_cxkp_claim).visibility=View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_cxkp_question).apply {
            textSize=14f
            typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            this@CxkpActivity.findViewById<ImageView>(R.id.iv_cxkp_question).visibility=View.INVISIBLE
        }
        //2. 设置选中的tab粗体,放大,显示图标
        tv.textSize=17f
        tv.typeface=Typeface.defaultFromStyle(Typeface.BOLD)
        iv.visibility=View.VISIBLE
    }

    /**
     * Unknown keys fall to the else branch and get the same layout as "cxzl", so showNewView("x")
     * and the default call give the same page.
     */
    private fun showNewView(name: String ="cxzl"): View{
        val param=LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val inflater = LayoutInflater.from(this)

        val view = when(name) {
            "cxzl" -> {
                inflater.inflate(R.layout.view_cxkp_cxzl, null, false)
            }
            "cxpp" -> {
                inflater.inflate(R.layout.view_cxkp_cxpp, null, false)
            }
            "cxlp" -> {
                inflater.inflate(R.layout.view_cxkp_cxlp, null, false)
            }
            "cjwt" -> {
                inflater.inflate(R.layout.view_cxkp_cjwt, null, false)
            }
            else -> {  inflater.inflate(R.layout.view_cxkp_cxzl, null, false)}
        }

        // Inflating with a null root drops the root layout params from the XML, so full width and
        // height are set here before the view is added.
        view.layoutParams=param
        return view
    }
}
