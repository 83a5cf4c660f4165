/*
 * Destination search and route start for the navigation screen. The fragment needs the arguments
 * currentLocation (a BDLocation), addrStr and city. search() asks the map SDK for place
 * suggestions in that city and fills the list. A listed place offers drive, which plans a route
 * and shows the guide view inside fl_nav_guide, and walk, which plans a walking route and opens
 * WNaviGuideActivity.
 */
package unnamed

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.baidu.mapapi.walknavi.WalkNavigateHelper
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.RoutePlanManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseFragment
import com.ralvitec.map.insight.map.MapNavigationActivity
import com.ralvitec.map.insight.map.WNaviGuideActivity
import unnamed.ClickBinder.Companion.bindOnClickListener

/**
 * Route search of MapNavigationActivity: shows the start address, searches the destination in the
 * argument city and, for a listed place, guides a drive here or starts a walk in WNaviGuideActivity.
 */
class NavigationMapFragment : BaseFragment() {
    private val adapter = PlaceAdapter()
    /**
     * Read from the arguments on every access and force-unwrapped, so a missing currentLocation
     * throws as soon as drive or walk runs.
     */
    private val start get() = requireArguments().getParcelable<BDLocation>("currentLocation")!!

    override fun setLayoutResId(): Int = R.layout.fragment_navigation_map

    override fun initView() {
        val view = requireView()
        StatusBarHelper.applyTopPaddingToStatusBar(requireActivity(), view.findViewById(R.id.tv_nav_start))
        view.findViewById<TextView>(R.id.tv_nav_start).text =
            getString(R.string.nav_start, requireArguments().getString("addrStr"))
        view.findViewById<RecyclerView>(R.id.rv_nav_places).adapter = adapter
        view.findViewById<TextView>(R.id.tv_nav_search).bindOnClickListener { search() }
        // Only the two ids registered in PlaceAdapter send child clicks, so any id other than the
        // drive button is handled as walk.
        adapter.setOnItemChildClickListener { _, child, position ->
            if (child.id == R.id.tv_place_drive) drive(adapter.getItem(position)) else walk(adapter.getItem(position))
        }
    }

    override fun initData() {
    }

    private fun search() {
        val keyword = requireView().findViewById<EditText>(R.id.et_nav_destination).text.toString().trim()
        // Input of only spaces trims to empty, shows a prompt and sends no request.
        if (keyword.isEmpty()) return ToastUtils.show("请输入目的地")
        SuggestionSearch.newInstance().apply {
            setOnGetSuggestionResultListener {
                // An empty result still replaces the list, which clears places from an earlier
                // search.
                if (it.allSuggestions.isEmpty()) ToastUtils.show("未找到相关地点")
                adapter.setList(it.allSuggestions)
            }
            // The listener is set before the request, so the reply always has a handler.
            requestSuggestion(SuggestionSearchOption().city(requireArguments().getString("city")).keyword(keyword))
        }
    }

    private fun drive(place: SuggestionInfo) {
        // The nodes in order: the start at the current location labelled with its address, then
        // the end at the place's point labelled with its key.
        val nodes = listOf(
            BNRoutePlanNode(start.latitude, start.longitude, start.addrStr),
            BNRoutePlanNode(place.pt.latitude, place.pt.longitude, place.key)
        )
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(nodes, object : RoutePlanManager.OnRoutePlanListener {
            override fun onRoutePlanSuccess() = startGuide()

            override fun onRoutePlanFailed() = ToastUtils.show("路线规划失败")
        })
    }

    private fun startGuide() {
        val host = activity as MapNavigationActivity
        val guide = requireView().findViewById<FrameLayout>(R.id.fl_nav_guide)
        // True while the guide view is attached. The callback passed to onCreate removes the view
        // and resets it to false.
        host.isGuideFragment = true
        guide.addView(BaiduNaviManagerFactory.getRouteGuideManager().onCreate(host) {
            guide.removeAllViews()
            host.isGuideFragment = false
        })
    }

    private fun walk(place: SuggestionInfo) {
        WalkNavigateHelper.getInstance().routePlanWithRouteNode(LatLng(start.latitude, start.longitude), place.pt,
            object : IWRoutePlanListener {
                // Opens the walking guide screen, with no extras, once the SDK has planned the
                // route.
                override fun onRoutePlanSuccess() = launchActivity<WNaviGuideActivity>()

                override fun onRoutePlanFail() = ToastUtils.show("路线规划失败")
            })
    }

    private class PlaceAdapter : BaseTagAdapter<SuggestionInfo, BaseViewHolder>(R.layout.item_nav_place) {
        init {
            // Registers the drive and walk buttons so that their taps reach the fragment's
            // item-child click listener.
            addChildClickViewIds(R.id.tv_place_drive, R.id.tv_place_walk)
        }

        override fun convert(holder: BaseViewHolder, item: SuggestionInfo) {
            // Shows the place key and its district, separated by two spaces.
            holder.setText(R.id.tv_place_name, "${item.key}  ${item.district}")
        }
    }
}
