package unnamed

import android.app.Activity
import android.os.Process

/**
 * Keeps the app's live activities (added on resume, removed on destroy) and ends the app.
 */
class ActivityTracker private constructor() {
    private val activities = LinkedHashSet<Activity>()

    /** Marks the activity as the current (most recent) one. */
    fun setCurrent(activity: Activity) {
        // Removing and then adding moves the activity to the end, so the set runs from least to
        // most recent.
        activities.remove(activity)
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    /** Finishes every tracked activity, then ends the process. */
    fun exitApp() {
        // Iterates a copy, because finishing leads to remove on this set.
        activities.toList().forEach { it.finish() }
        activities.clear()
        // The process ends here even if some finish calls are still pending.
        Process.killProcess(Process.myPid())
    }

    companion object {
        private val INSTANCE = ActivityTracker()

        fun getInstance() = INSTANCE
    }
}
