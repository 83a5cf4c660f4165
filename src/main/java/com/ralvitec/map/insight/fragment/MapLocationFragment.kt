/*
 * Shows a Baidu map centred on the device's position and wires the bottom buttons to navigation,
 * the traffic layer, re-centring, routes and the Mine screen. Location requests go through
 * startLocationService, which builds a fresh LocationClient. The inner LocationListener then
 * either stores a successful fix in the current* fields and moves the map there, or retries a
 * bounded number of times. The cached currentLocation is shared state for the navigation, route
 * and location buttons. They use it directly when it has an address, and otherwise fall back to
 * the GPS settings dialog or a new location request. The fragment forwards its own lifecycle
 * callbacks to the MapView.
 */
package com.ralvitec.map.insight.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.activity.MineActivity
import com.ralvitec.map.insight.base.BaseFragment
import com.ralvitec.map.insight.map.MapNavigationActivity
import unnamed.ClickBinder.Companion.bindOnClickListener
import unnamed.GpsSettingsDialog
import unnamed.StatusBarHelper
import unnamed.ToastUtils
import unnamed.hasPermissions
import unnamed.launchActivity
import unnamed.locationPermissions
import unnamed.requestPermissions

class MapLocationFragment : BaseFragment() {
    private var trafficType = 0 //lk路况标识
    private var locationReceiver: BroadcastReceiver? = null

    /**
     * Last successful fix, written only by LocationListener; the button handlers treat null, or a
     * null addrStr, as having no cached location.
     */
    private var currentLocation: BDLocation? = null
    private var locationClient: LocationClient? = null
    private val locationListener = LocationListener()
    private var mapView: MapView? = null
    private var baiduMap: BaiduMap? = null
    private var myLocationData: MyLocationData? = null
    /**
     * Radius of the last fix, used as the accuracy of the marker drawn by updateMyLocationOnMap; 0
     * until the first fix.
     */
    private var currentAccuracy = 0f
    /**
     * Counts restarts after failed fixes; startLocationService resets it to 0, so each new request
     * gets up to maxLocationRetryCount restarts.
     */
    private var locationRetryCount = 0
    private val maxLocationRetryCount = 3
    private val locationPoints = ArrayList<LatLng>()
    /**
     * Starting coordinates, overwritten by updateLocationFields on every successful fix.
     */
    private var currentLatitude: Double = 39.915119 // 默认值
    private var currentLongitude: Double = 116.403963 // 默认值

    override fun setLayoutResId(): Int = R.layout.fragment_map

    override fun initView() {
        StatusBarHelper.setStatusBarDarkFont(requireActivity(), true)
        //注册广播接收器
        setupLocationReceiver()
        
        //初始化地图
        setupMapView()

        //点击监听
        setupClickListeners()
    }

    override fun initData() {
    }

    // --- 权限相关 ---
    private fun isGpsEnabled(): Boolean {
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Checks only the GPS provider, so network-only positioning still counts as disabled here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun openSystemGPSSettings() {
        val dialog = GpsSettingsDialog(requireActivity(), 3)
        dialog.show()
    }

    /**
     * Rebuilds the marker from the cached fields rather than a BDLocation, so the last fix can be
     * redrawn without a new request; handleLocationClick calls it only once a cached location
     * exists.
     */
    @SuppressLint("MissingPermission")
    private fun updateMyLocationOnMap() {
        // 更新myLocationData（包括初始和后续更新）
        myLocationData = MyLocationData.Builder()
            .accuracy(currentAccuracy)
            .latitude(currentLatitude)
            .longitude(currentLongitude)
            .build()
        baiduMap?.setMyLocationData(myLocationData)
    }

    private fun moveToCurrentLocation() {
        val currentLatLng = LatLng(currentLatitude, currentLongitude)
        val builder = MapStatus.Builder()
        builder.target(currentLatLng).zoom(18.0f)
        // Uses the same zoom of 18 as LocationListener.updateMapLocation, so re-centring and a
        // fresh fix look alike.
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }


    // --- 广播接收注册 ---
    private fun setupLocationReceiver() {
        val filter = IntentFilter().apply {
            addAction("com.navi.ready")
        }
        locationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
            }
        }
        // Registered on the activity, not the fragment; onDestroy unregisters it on the same
        // activity.
        requireActivity().registerReceiver(locationReceiver, filter)
    }


    @RequiresApi(Build.VERSION_CODES.M)
    private fun setupClickListeners() {
        // 搜索方案
        requireView().findViewById<TextView>(R.id.tv_map_search).bindOnClickListener {
            handleNavigationClick()
        }
        // 路况工具
        requireView().findViewById<TextView>(R.id.tv_map_lk).bindOnClickListener {
            handleTrafficClick()
        }
        // 定位
        requireView().findViewById<TextView>(R.id.tv_map_dw).bindOnClickListener {
            handleLocationClick()
        }
        // 路线
        requireView().findViewById<TextView>(R.id.tv_map_lx).bindOnClickListener {
            handleRouteClick()
        }
        // 我的
        requireView().findViewById<TextView>(R.id.tv_map_set).bindOnClickListener {
            // The Mine screen opens without the permission request the other buttons make.
            launchActivity<MineActivity>()
        }
    }

    // perform handlers
    private fun handleNavigationClick() {
        requireActivity().requestPermissions(
            locationPermissions(),
            3
        ) {
            // Branch order matters: a cached fix with an address plus an initialised navigation
            // manager wins even if GPS was later switched off; only without both is GPS checked
            // before a new request starts.
            when {
                // 有缓存定位和导航初始化
                BaiduNaviManagerFactory.getBaiduNaviManager().isInited && currentLocation != null
                        && currentLocation?.addrStr != null ->
                    //开启导航
                    launchActivity<MapNavigationActivity>(
                        "currentLocation" to currentLocation,
                        "city" to currentLocation?.city,
                        "addrStr" to currentLocation?.addrStr
                    )
                // 无定位
                !isGpsEnabled() -> {
                    // Unlike handleRouteClick, this branch shows a toast before the settings
                    // dialog.
                    ToastUtils.show("请打开系统定位开关")
                    openSystemGPSSettings()
                }
                // 无缓存定位和导航初始化定位
                else -> startLocationService()
            }
        }
    }

    private fun handleTrafficClick() {
        // The button's selected state is the toggle's only record of whether traffic is on; both
        // branches clear locationPoints and the map before switching the layer.
        if (requireView().findViewById<TextView>(R.id.tv_map_lk).isSelected) {
            // 关闭路况：取消选中，清空，关闭底图路况
            trafficType = 0
            requireView().findViewById<TextView>(R.id.tv_map_lk).isSelected = false
            locationPoints.clear()
            baiduMap?.clear()
            setTrafficEnabled(false)
        } else {
            // 开启路况：选中，清空，开启底图路况
            trafficType = 3
            requireView().findViewById<TextView>(R.id.tv_map_lk).isSelected = true
            locationPoints.clear()
            baiduMap?.clear()
            setTrafficEnabled(true)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun setupMapView() {
        // 初始化百度地图
        mapView = view?.findViewById<MapView>(R.id.mp_amap_map)
        baiduMap = mapView?.map

        // 隐藏缩放按钮
        mapView?.showZoomControls(false)

        // 启用定位图层
        baiduMap?.isMyLocationEnabled = true

        // 初始化定位
        val permissions = locationPermissions()
        // Location starts automatically only when permission is already held and GPS is on;
        // otherwise it waits for a button click, which asks for permission first.
        if (hasPermissions(*permissions) && isGpsEnabled()) {
            startLocationService()
        }
    }

    private fun handleLocationClick() {
        requireActivity().requestPermissions(
            locationPermissions(),
            3
        ) {
            when {
                currentLocation != null && currentLocation?.addrStr != null -> {
                    updateMyLocationOnMap()
                    moveToCurrentLocation()
                }
                !isGpsEnabled() -> openSystemGPSSettings()
                else -> startLocationService()
            }
        }
    }

    //定位监听器
    inner class LocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Callbacks that arrive after the fragment's view is gone are ignored, so nothing
            // touches a map that no longer exists.
            if (location == null || view?.findViewById<MapView>(R.id.mp_amap_map) == null) return

            // A latitude equal to Double.MIN_VALUE is treated as a failed fix; the fields and map
            // keep their previous values.
            if (location.latitude == Double.MIN_VALUE) {
                // 定位失败处理
                handleLocationError(location.locType)
                return
            }

            // 定位成功处理
            updateLocationFields(location)
            updateMapLocation(location)
            // Stops after the first good fix and unregisters the listener, so any later fix needs
            // another startLocationService call.
            stopLocationService()
        }

        /**
         * These fields feed updateMyLocationOnMap, moveToCurrentLocation and the extras passed to
         * MapNavigationActivity.
         */
        private fun updateLocationFields(location: BDLocation) {
            currentLocation = location
            currentLatitude = location.latitude
            currentLongitude = location.longitude
            currentAccuracy = location.radius
        }

        private fun updateMapLocation(location: BDLocation) {
            // 更新地图位置
            myLocationData = MyLocationData.Builder()
                .accuracy(location.radius)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
            // The fix's radius becomes the marker's accuracy circle.
            baiduMap?.setMyLocationData(myLocationData)

            // 移动地图到新位置
            if (location.latitude != Double.MIN_VALUE) {
                val currentLatLng = LatLng(location.latitude, location.longitude)
                val builder = MapStatus.Builder()
                builder.target(currentLatLng).zoom(18.0f)
                baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }

        private fun handleLocationError(errorCode: Int) {
            // 错误提示
            when (errorCode) {
                // Codes without a case here show no toast but still go through the retry logic
                // below.
                62 -> {
                    ToastUtils.show("定位失败，无法获取有效定位依据，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位")
                }
                63 -> {
                    ToastUtils.show("网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位")
                }
                69 -> {
                    ToastUtils.show("定位开关未打开，请检查定位服务开关是否打开")
                }
                71 -> {
                    ToastUtils.show("定位开关未打开且无定位权限，请检查定位服务开关是否打开，以及是否授予定位权限")
                }
            }

            // 尝试重新定位
            if (locationRetryCount < maxLocationRetryCount) {
                locationRetryCount++
                restartLocationClient()
            } else {
                stopLocationService()
            }
        }

        private fun restartLocationClient() {
            try {
                locationClient?.stop()
                // Pauses the calling thread for one second between stop and start; any exception
                // from the restart is swallowed and the count is already spent.
                Thread.sleep(1000)
                locationClient?.start()
            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun stopLocationService() {
        // With a null client both calls do nothing; exceptions are swallowed so
        // startLocationService and onDestroy always carry on.
        try {
            locationClient?.stop()
            locationClient?.unRegisterLocationListener(locationListener)
        } catch (e: Exception) {
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun startLocationService() {
        // A new LocationClient is created on every call, once the previous one is stopped; each
        // new request gets its own retries.
        stopLocationService()
        // Reset before the new client exists, so retries left over from an earlier request never
        // carry into this one.
        locationRetryCount = 0
        locationClient = LocationClient(requireActivity())
        locationClient?.registerLocationListener(locationListener)

        val option = LocationClientOption().apply {
            // 是否打开GPS
            setOpenGnss(true)
            // 是否获取地址信息
            setIsNeedAddress(true)
            // 单次定位
            setOnceLocation(true)
            // 坐标系类型
            coorType = "bd09ll"
            // 定位请求间隔
            scanSpan = 1000
        }
        // Options must be set before start for this request to use them.
        locationClient?.locOption = option
        locationClient?.start()
    }

    /**
     * 设置路况图层是否打开
     */
    private fun setTrafficEnabled(isShow: Boolean) {
        // 设置交通图开启
        baiduMap?.isTrafficEnabled = isShow

        // 设置交通图上路段的颜色设置
        baiduMap?.setCustomTrafficColorEnable(true)
        // The custom colours are applied on every call, whether the layer is being turned on or
        // off.
        baiduMap?.setCustomTrafficColor(-16115788, -15719961, -12136193, -8531376)
    }


    /**
     * Same decision order as handleNavigationClick, but with GPS off it opens the settings dialog
     * without a toast.
     */
    private fun handleRouteClick() {
        requireActivity().requestPermissions(
            locationPermissions(),
            3
        ) {
            when {
                // 有缓存定位和导航初始化
                BaiduNaviManagerFactory.getBaiduNaviManager().isInited && currentLocation != null
                        && currentLocation?.addrStr != null ->
                    //开启导航
                    launchActivity<MapNavigationActivity>(
                        "currentLocation" to currentLocation,
                        "city" to currentLocation?.city,
                        "addrStr" to currentLocation?.addrStr
                    )
                // 无定位
                !isGpsEnabled() -> openSystemGPSSettings()
                // 无缓存定位和导航初始化定位
                else -> startLocationService()
            }
        }
    }


    override fun onDestroy() {
        // Location is stopped and the listener unregistered before the map is destroyed and the
        // receiver removed; super.onDestroy runs last.
        stopLocationService()
        mapView?.onDestroy()
        requireActivity().unregisterReceiver(locationReceiver)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The MapView is looked up from the current view each time; with no view the call is
        // skipped.
        view?.findViewById<MapView>(R.id.mp_amap_map)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(R.id.mp_amap_map)?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView add its own state to the same bundle after the fragment has saved its
        // state.
        view?.findViewById<MapView>(R.id.mp_amap_map)?.onSaveInstanceState(outState)
    }

}
