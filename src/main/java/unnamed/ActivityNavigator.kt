/*
 * Starts the given activity class from the calling activity with an explicit intent and no extras.
 */
package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Opens activities.
 */
object ActivityNavigator {
    fun navigate(activity: Activity, cls: Class<out Activity>) {
        activity.startActivity(Intent(activity, cls))
    }
}
