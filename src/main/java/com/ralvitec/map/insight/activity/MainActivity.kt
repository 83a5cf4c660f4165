/*
 * Runs a four-tab bottom navigation that swaps fragments inside the container view and asks for a
 * second back press before closing. initView builds the tab rows, attaches their click listeners,
 * then opens tab 0. Each switch hides the shown fragment, resets every tab's look, highlights the
 * chosen tab, and shows that tab's fragment. tabFragments caches one fragment per index, so a
 * tab's fragment is built once and afterwards only hidden and shown.
 */
package com.ralvitec.map.insight.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import com.ralvitec.map.insight.fragment.MapLocationFragment
import unnamed.CarFragment
import com.gyf.immersionbar.ImmersionBar
import unnamed.TravelFragment
import unnamed.WishFragment

/**
 * 程序入口，多 fragment 管理
 */
class MainActivity : BaseActivity() {
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 is far above the interval.
     */
    private var firstBackPressTime: Long = 0

    /**
     * Null until the first switch, so the first hideCurrentFragment call does nothing.
     */
    private var currentFragment: Fragment? = null

    private var navigationItems: List<NavigationItem>? = null

    private val tabFragments = mutableMapOf<Int, Fragment>()

    /**
     * Hides the fragment in its own transaction, separate from the one showFragment commits next.
     */
    private fun hideCurrentFragment() {
        currentFragment?.let {
            fragmentManager.beginTransaction()
                    .hide(it).commit()
        }
    }

    /**
     * Resets every tab to its normal colour and icon, so only the tab that
     * setNavigationItemSelected marks afterwards looks selected.
     */
    private fun resetNavigationState() {
        navigationItems?.forEach {
            it.container.isSelected = false
            it.textView.setTextColor(resources.getColor(R.color.color_c7c7c7))
            it.imageView.setImageResource(it.normalIcon)
        }
    }

    private fun setNavigationItemSelected(item: NavigationItem) {
        item.container.isSelected = true
        item.textView.setTextColor(resources.getColor(R.color.colorAccent))
        item.imageView.setImageResource(item.selectedIcon)
    }

    private fun showFragment(fragmentCreator: () -> Fragment) {
        val fragment = fragmentCreator()
        currentFragment = fragment
        val transaction = fragmentManager.beginTransaction()
        // A tab's fragment is created on its first visit and shown again on later ones.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.container, fragment)
        }
        transaction.commit()
    }

    /**
     * selectedIndex must be 0 to 3, matching the order of navigationItems; any other value throws.
     * navigationItems must already be set, or the !! throws.
     */
    private fun switchFragment(selectedIndex: Int) {
        val item = navigationItems!![selectedIndex]
        hideCurrentFragment()
        resetNavigationState()
        setNavigationItemSelected(item)
        // Each tab keeps the fragment that its creator lambda built on the first switch to it.
        showFragment { tabFragments.getOrPut(selectedIndex) { item.fragment() } }
        // Reapplies the status bar style after every tab change.
        setupStatusBar()
    }

    private fun setDefaultFragment() {
        setupStatusBar()
        switchFragment(0)
    }

    private fun setupStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    private val fragmentManager: FragmentManager
        get() = supportFragmentManager

    override fun initData() {
    }

    /**
     * 内容填充，初始化
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Order matters: setupData and setDefaultFragment both read navigationItems. Without
        // setupNavigation first, setupData would silently attach no listeners and switchFragment
        // would throw.
        setupNavigation()
        setupData()
        setDefaultFragment()
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_main
    }

    private fun setupNavigation() {
        val homeNavItem = NavigationItem(
            findViewById<RelativeLayout>(R.id.ll_one),
            findViewById<TextView>(R.id.tv_one),
            findViewById<ImageView>(R.id.iv_one),
            { MapLocationFragment() },
            R.mipmap.icon_map_selected,
            R.mipmap.icon_map_normal)
        val travelNavItem = NavigationItem(
            findViewById<RelativeLayout>(R.id.ll_two),
            findViewById<TextView>(R.id.tv_two),
            findViewById<ImageView>(R.id.iv_two),
            { TravelFragment() },
            R.mipmap.icon_travel_selected,
            R.mipmap.icon_travel_normal)
        val wishNavItem = NavigationItem(
            findViewById<RelativeLayout>(R.id.ll_three),
            findViewById<TextView>(R.id.tv_three),
            findViewById<ImageView>(R.id.iv_three),
            { WishFragment() },
            R.mipmap.icon_wish_selected,
            R.mipmap.icon_wish_normal)
        val carNavItem = NavigationItem(
            findViewById<RelativeLayout>(R.id.ll_four),
            findViewById<TextView>(R.id.tv_four),
            findViewById<ImageView>(R.id.iv_four),
            { CarFragment() },
            R.mipmap.icon_car_selected,
            R.mipmap.icon_car_normal)
        // The list order sets the tab indexes: 0 map, 1 travel, 2 wish, 3 car. Index 0 is the
        // default tab.
        navigationItems =
            listOf(homeNavItem, travelNavItem, wishNavItem, carNavItem)
    }

    private fun setupData() {
        navigationItems?.forEachIndexed { index, item ->
            item.container.setOnClickListener {
                // Tapping the tab that is already selected does nothing, so its fragment is not
                // hidden and shown again.
                if (!item.container.isSelected) {
                    switchFragment(index)
                }
            }
        }
    }

    override fun onBackPressed() {
        val secondBackPressTime = System.currentTimeMillis()
        // Example: a press at 10,000 ms after the initial 0 gives a gap of 10,000, which is above
        // 2000, so the toast shows and 10,000 is stored. A press at 11,500 gives a gap of 1,500
        // and finishes the activity. A gap of exactly 2000 also finishes.
        if (secondBackPressTime - firstBackPressTime > exitIntervalMillis) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstBackPressTime = secondBackPressTime
        } else {
            finish()
        }
    }

    /**
     * fragment holds a creator lambda, not an instance. switchFragment calls it only when
     * tabFragments has no entry for that index.
     */
    data class NavigationItem(
        val container: View,
        val textView: TextView,
        val imageView: ImageView,
        val fragment: () -> Fragment,
        val selectedIcon: Int,
        val normalIcon: Int
    )

    companion object {
        /**
         * 保存两次按下返回键的时间间隔，用来判断是否退出程序
         */
        const val exitIntervalMillis = 2000L
    }
}
