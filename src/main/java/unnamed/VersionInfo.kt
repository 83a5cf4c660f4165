package unnamed

import com.ralvitec.map.insight.base.BaseMapApp

/**
 * The app's version, from its package info.
 */
object VersionInfo {
    fun getVersionName(): String? = BaseMapApp.CONTEXT.run {
        // Flags are 0, so only the basic package info is read.
        packageManager.getPackageInfo(packageName, 0).versionName
    }
}
