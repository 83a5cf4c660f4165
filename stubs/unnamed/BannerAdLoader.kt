// Stands in for the ad service's native banner loader: no ads here, the container stays empty.
package unnamed

import android.app.Activity
import android.view.ViewGroup

object BannerAdLoader {
    @Suppress("UNUSED_PARAMETER")
    fun loadNativeAd(activity: Activity, container: ViewGroup) {
    }
}
