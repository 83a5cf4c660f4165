/*
 * Car tab fragment. Once BaseFragment has inflated fragment_car, initView pads the title below the
 * status bar. It then binds three text entries to open the insurance guide, the rescue numbers and
 * the car-care screen.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseFragment
import com.ralvitec.map.insight.qczs.CxkpActivity
import com.ralvitec.map.insight.qczs.JydhActivity
import com.ralvitec.map.insight.qczs.QczsDetailsActivity

/**
 * Car tab: entries to the insurance guide, the rescue numbers and the car-care picture.
 */
class CarFragment : BaseFragment() {
    override fun setLayoutResId(): Int = R.layout.fragment_car

    override fun initView() {
        StatusBarHelper.applyTopPaddingToStatusBar(requireActivity(), requireView().findViewById(R.id.tv_car_title))
        open(R.id.tv_car_cxkp, CxkpActivity::class.java)
        open(R.id.tv_car_jydh, JydhActivity::class.java)
        open(R.id.tv_car_qczs, QczsDetailsActivity::class.java)
    }

    override fun initData() {
    }

    /**
     * Calls requireView, so it only works once the view exists, as it does in initView from
     * onViewCreated. Each click starts a new instance of target with no extras.
     */
    private fun open(viewId: Int, target: Class<out Activity>) {
        requireView().findViewById<View>(viewId).setOnClickListener {
            startActivity(Intent(requireActivity(), target))
        }
    }
}
