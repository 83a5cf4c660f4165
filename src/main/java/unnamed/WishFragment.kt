/*
 * Shows the wish tab's layout and wires its two buttons: one opens WriteWishActivity with a new,
 * empty WriteWishBean, the other opens WishListActivity; initData does nothing.
 */
package unnamed

import android.content.Intent
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseFragment
import com.ralvitec.map.insight.wish.WishListActivity
import com.ralvitec.map.insight.wish.WriteWishActivity
import com.ralvitec.map.insight.wish.bean.WriteWishBean
import kotlinx.android.synthetic.main.fragment_wish.*

/**
 * The wish tab: write a new wish or list the saved ones.
 */
class WishFragment : BaseFragment() {
    override fun setLayoutResId() = R.layout.fragment_wish

    override fun initView() {
        // requireActivity throws IllegalStateException when the fragment is detached, so these
        // clicks only act while the fragment is attached.
        tv_write_wish.setOnClickListener { WriteWishActivity.start(requireActivity(), WriteWishBean()) }
        tv_my_wish.setOnClickListener { startActivity(Intent(requireActivity(), WishListActivity::class.java)) }
    }

    override fun initData() {
    }
}
