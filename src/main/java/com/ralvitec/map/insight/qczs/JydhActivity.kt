/*
 * Shows a screen of call shortcuts: two lists of named phone numbers, each in its own RecyclerView
 * and switched by two tab-like headers, plus three buttons with fixed numbers. initView creates
 * the adapters and fills oneList and twoList. initData then hands those lists to the adapters and
 * installs every click handler, so it relies on initView having run first. Every tap ends in
 * toCall, which opens the dialer with the number already filled in.
 */
package com.ralvitec.map.insight.qczs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import com.ralvitec.map.insight.qczs.adapter.JydhAdapter
import com.ralvitec.map.insight.qczs.bean.JydhBean
import unnamed.StatusBarHelper
import unnamed.ToastUtils

class JydhActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_jydh
    }
    /**
     * Both adapters are nullable and created in initView; the safe calls in initData do nothing if
     * initView has not run yet.
     */
    private var jydhTwoAdapter: JydhAdapter? = null
    private var jydhOneAdapter: JydhAdapter? = null
    /**
     * oneList backs rv_jydh_bxgs and twoList backs rv_jydh_dljy; entries are added only in
     * initView and the lists are never cleared.
     */
    private val oneList: MutableList<JydhBean> = mutableListOf()
    private val twoList: MutableList<JydhBean> = mutableListOf()
    override fun initView(savedInstanceState: Bundle?){
        StatusBarHelper.applyTopPaddingToStatusBar(this,findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_jydh_back).setOnClickListener { finish() }
        jydhOneAdapter = JydhAdapter()
        // Each RecyclerView gets a vertical LinearLayoutManager, because a RecyclerView with no
        // layout manager shows no items.
        findViewById<RecyclerView>(R.id.rv_jydh_bxgs).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_jydh_bxgs).adapter = jydhOneAdapter
        jydhTwoAdapter = JydhAdapter()
        findViewById<RecyclerView>(R.id.rv_jydh_dljy).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_jydh_dljy).adapter = jydhTwoAdapter

        oneList.add(JydhBean("平安保险","9512","9512"))
        oneList.add(JydhBean("人寿保险","95519","95519"))
        oneList.add(JydhBean("太平洋保险","95500","95500"))
        oneList.add(JydhBean("人保保险","95518","95518"))
        oneList.add(JydhBean("天安财险","95505","95505"))
        oneList.add(JydhBean("中华财险","95585","95585"))

        // In this list the second value can carry extra text beyond the number, e.g. "9511转5转2",
        // while the third value is always just the bare number, e.g. "9511".
        twoList.add(JydhBean("平安车险免费救援","9511转5转2","9511"))
        twoList.add(JydhBean("太平洋车险免费救援","9500转3转3","9500"))
        twoList.add(JydhBean("人保车险免费救援","9518转9","9518"))
        twoList.add(JydhBean("大陆汽车免费救援","400-818-1010","400-818-1010"))
        twoList.add(JydhBean("中石化免费救援","95105988转7","95105988"))
        twoList.add(JydhBean("中联车盟道路救援","400-810-820","400-810-820"))
    }

    override fun initData() {
        jydhOneAdapter?.setList(oneList)
        jydhTwoAdapter?.setList(twoList)
        // The cast to JydhBean holds because both adapters are only ever given lists of JydhBean;
        // the handler dials the item's phoneNumber.
        jydhOneAdapter?.setOnItemClickListener{adapter, view, position ->
            val dhbean = adapter.getItem(position) as JydhBean
            toCall(dhbean.phoneNumber)
        }
        jydhTwoAdapter?.setOnItemClickListener{adapter, view, position ->
            val dhbean = adapter.getItem(position) as JydhBean
            toCall(dhbean.phoneNumber)
        }
        // These three buttons dial literal numbers directly rather than reading them from either
        // list.
        findViewById<LinearLayout>(R.id.ll_call_110).setOnClickListener {
           toCall("110")
        }
        findViewById<LinearLayout>(R.id.ll_call_122).setOnClickListener {
            toCall("122")
        }
        findViewById<LinearLayout>(R.id.ll_call_120).setOnClickListener {
            toCall("120")
        }
        // Each header click restyles both headers, so exactly one is highlighted: 17sp bold with a
        // visible indicator versus 14sp normal with an INVISIBLE one, which keeps its layout
        // space. The inactive list is GONE, so the shown list gets its full space.
        findViewById<FrameLayout>(R.id.fl_jydh_bxgs).setOnClickListener {
            findViewById<TextView>(R.id.tv_jydh_bxgs).textSize=17.0F
            findViewById<TextView>(R.id.tv_jydh_bxgs).typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<View>(R.id.iv_jydh_bxgs).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_jydh_dljy).textSize=14.0F
            findViewById<TextView>(R.id.tv_jydh_dljy).typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<ImageView>(R.id.iv_jydh_dljy).visibility=View.INVISIBLE
            findViewById<RecyclerView>(R.id.rv_jydh_bxgs).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_jydh_dljy).visibility=View.GONE
        }
        // Mirror of the handler above, with the roles of the two headers and lists swapped.
        findViewById<FrameLayout>(R.id.fl_jydh_dljy).setOnClickListener {
            findViewById<TextView>(R.id.tv_jydh_dljy).textSize=17.0F
            findViewById<TextView>(R.id.tv_jydh_dljy).typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<ImageView>(R.id.iv_jydh_dljy).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_jydh_bxgs).textSize=14.0F
            findViewById<TextView>(R.id.tv_jydh_bxgs).typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<View>(R.id.iv_jydh_bxgs).visibility=View.INVISIBLE
            findViewById<RecyclerView>(R.id.rv_jydh_dljy).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_jydh_bxgs).visibility=View.GONE
        }
    }

    private fun toCall(phone:String){
        // 拨号
         val uri= Uri.parse("tel:$phone")
        // ACTION_DIAL only opens the dialer with the number prefilled; the user still has to press
        // call, and no call permission is needed.
        val intent= Intent(Intent.ACTION_DIAL, uri)
        // With no app that handles tel: intents, for example on a tablet without telephony, a
        // toast says so instead.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("未找到拨号应用")
        }
    }
}
