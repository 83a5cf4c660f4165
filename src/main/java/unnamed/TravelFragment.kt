package unnamed

import android.view.ViewGroup
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.activity.TravelDetailsActivity
import com.ralvitec.map.insight.base.BaseFragment

/**
 * Travel tab: the cities that have a guide page; each row's tag is the city id it opens.
 */
class TravelFragment : BaseFragment() {
    override fun setLayoutResId(): Int = R.layout.fragment_travel

    override fun initView() {
        StatusBarHelper.applyTopPaddingToStatusBar(requireActivity(), requireView().findViewById(R.id.tv_travel_title))
        val cities = requireView().findViewById<ViewGroup>(R.id.ll_travel_cities)
        for (i in 0 until cities.childCount) {
            val city = cities.getChildAt(i)
            // Every child of ll_travel_cities needs a String tag, or this cast throws; the tag is
            // read on click.
            city.setOnClickListener { TravelDetailsActivity.start(requireActivity(), city.tag as String) }
        }
    }

    override fun initData() {
    }
}
