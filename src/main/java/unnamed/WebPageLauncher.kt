package unnamed

import android.app.Activity
import android.content.Intent
import com.ralvitec.map.insight.activity.WebPageActivity

/**
 * Opens web pages in the app's WebPageActivity.
 */
object WebPageLauncher {
    /** Opens [url] titled [title]; [flag] is the caller's page kind, which the page does not use. */
    fun launchInternalWebPage(activity: Activity, url: String?, title: String, flag: Int) {
        // The flag is not put into the intent. A null url is passed on, and WebPageActivity
        // replaces it with an empty string.
        activity.startActivity(
            Intent(activity, WebPageActivity::class.java)
                .putExtra(WebPageActivity.URL, url)
                .putExtra(WebPageActivity.TITLE, title)
        )
    }

    /** Opens the url that the splash stored under the SpUtils [key]. */
    fun launchLocalWebPage(activity: Activity, key: String, title: String) =
        launchInternalWebPage(activity, SpUtils.getString(key), title, 0)
}
