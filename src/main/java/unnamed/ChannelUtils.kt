package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel, from the manifest's "CHANNEL" meta-data.
 */
object ChannelUtils {
    /**
     * A missing CHANNEL key yields the given empty default.
     */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("CHANNEL", "")
}
