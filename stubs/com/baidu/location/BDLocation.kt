// Stand-in for the Baidu location SDK's fix: coordinates, accuracy, result code (locType) and address.
package com.baidu.location

import android.os.Parcel
import android.os.Parcelable

class BDLocation() : Parcelable {
    var latitude = Double.MIN_VALUE
    var longitude = Double.MIN_VALUE
    var radius = 0f
    var locType = 0
    var city: String? = null
    var addrStr: String? = null

    private constructor(p: Parcel) : this() {
        latitude = p.readDouble()
        longitude = p.readDouble()
        radius = p.readFloat()
        locType = p.readInt()
        city = p.readString()
        addrStr = p.readString()
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeDouble(latitude)
        p.writeDouble(longitude)
        p.writeFloat(radius)
        p.writeInt(locType)
        p.writeString(city)
        p.writeString(addrStr)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BDLocation> {
            override fun createFromParcel(p: Parcel) = BDLocation(p)
            override fun newArray(size: Int) = arrayOfNulls<BDLocation>(size)
        }
    }
}

/** Stand-in for the location SDK's listener base. */
abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation?)
}
