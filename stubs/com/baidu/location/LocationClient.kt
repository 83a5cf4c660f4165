// Stand-in for the Baidu location SDK's client (device location service). Each start() answers once,
// on the main looper: the GPS provider's last known fix, else a single GPS update (62 if none comes
// within 10 s); city and addrStr from android.location.Geocoder. Coordinates are passed on as the
// provider gives them. Failures carry latitude Double.MIN_VALUE and locType 69 (GPS off), 70 (no
// permission), 71 (both) or 62 (no fix); a fix has locType 61.
package com.baidu.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.io.IOException
import java.util.Locale

class LocationClient(context: Context) {
    private val context = context.applicationContext
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<BDAbstractLocationListener>()
    private val update = LocationListener { answer(it) }
    var locOption = LocationClientOption()

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners += listener
    }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {
        listeners -= listener
    }

    @SuppressLint("MissingPermission")
    fun start() {
        stop()
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        when {
            !gps -> fail(if (granted) 69 else 71)
            !granted -> fail(70)
            else -> manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { answer(it) } ?: run {
                manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, update, Looper.getMainLooper())
                handler.postDelayed({ stop(); fail(62) }, 10_000)
            }
        }
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        manager.removeUpdates(update)
    }

    private fun answer(fix: Location) {
        handler.removeCallbacksAndMessages(null)
        val location = BDLocation().apply {
            latitude = fix.latitude
            longitude = fix.longitude
            radius = fix.accuracy
            locType = 61
        }
        if (locOption.needAddress) try {
            @Suppress("DEPRECATION")
            Geocoder(context, Locale.CHINA).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull()?.let {
                location.city = it.locality
                location.addrStr = it.getAddressLine(0)
            }
        } catch (e: IOException) {
        }
        deliver(location)
    }

    private fun fail(code: Int) = deliver(BDLocation().apply { locType = code })

    private fun deliver(location: BDLocation) {
        handler.post { listeners.toList().forEach { it.onReceiveLocation(location) } }
    }

    companion object {
        @JvmStatic
        fun setAgreePrivacy(agree: Boolean) {
        }
    }
}

/** Stand-in for the location SDK's request options; the stand-in client always reads GPS, once per start(). */
class LocationClientOption {
    var coorType = "gcj02"
    var scanSpan = 0
    var needAddress = false
        private set

    fun setOpenGnss(open: Boolean) {
    }

    fun setIsNeedAddress(need: Boolean) {
        needAddress = need
    }

    fun setOnceLocation(once: Boolean) {
    }
}
