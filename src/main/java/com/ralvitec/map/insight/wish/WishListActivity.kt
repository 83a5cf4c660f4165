/*
 * Shows the saved wishes in a vertical list, or an empty-state panel when there are none, and
 * opens the editor for a tapped wish. The adapter is created on the first resume and then reused.
 * The list is reloaded from WishRepository on every resume, so changes made in the editor appear
 * when the user returns. The adapter reference is dropped on destroy.
 */
package com.ralvitec.map.insight.wish

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import com.ralvitec.map.insight.wish.bean.WriteWishBean
import kotlinx.android.synthetic.main.activity_wish_list.*
import unnamed.StatusBarHelper
import unnamed.WishAdapter
import unnamed.WishRepository

class WishListActivity : BaseActivity() {

    private var wishAdapter: WishAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_wish_list
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        setupClickListeners()
    }

    private fun setupStatusBar() {
        StatusBarHelper.applyTopPaddingToStatusBar(this, rl_write_top)
    }

    private fun setupClickListeners() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        setupRecyclerView()
        updateWishList()
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanupResources()
    }

    private fun setupRecyclerView() {
        // The null check stops each later onResume from building a new adapter and adding another
        // click listener.
        if (wishAdapter == null) {
            wishAdapter = WishAdapter()
            rv_wish.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rv_wish.adapter = wishAdapter
            setupItemClickListener()
        }
    }

    private fun setupItemClickListener() {
        wishAdapter?.setOnItemClickListener { adapter, _, position ->
            val wishItem = adapter.getItem(position)
            // Only WriteWishBean items open the editor; any other item is ignored.
            if (wishItem is WriteWishBean) {
                WriteWishActivity.start(this, wishItem)
            }
        }
    }

    private fun updateWishList() {
        val wishes = WishRepository.getAll()
        if (wishes.isNotEmpty()) {
            showWishList(wishes)
        } else {
            showEmptyState()
        }
    }

    private fun showWishList(wishes: List<WriteWishBean>) {
        rv_wish.visibility = View.VISIBLE
        ll_empty.visibility = View.GONE
        // The adapter gets a new mutable list built from the repository result.
        wishAdapter?.setList(wishes.toMutableList())
    }

    /**
     * The adapter keeps its earlier items; they are only hidden, not cleared.
     */
    private fun showEmptyState() {
        rv_wish.visibility = View.GONE
        ll_empty.visibility = View.VISIBLE
    }

    private fun cleanupResources() {
        wishAdapter = null
    }
}
