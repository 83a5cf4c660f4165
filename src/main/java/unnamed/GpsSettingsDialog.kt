/*
 * Dialog whose confirm button opens the system location settings through startActivityForResult,
 * so the host activity receives requestCode in onActivityResult when the user returns. Cancel only
 * closes it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.ralvitec.map.insight.R
import unnamed.ClickBinder.Companion.bindOnClickListener

/**
 * Asks to turn on the system location switch; confirm opens the location settings for requestCode.
 */
class GpsSettingsDialog(private val activity: Activity, private val requestCode: Int) : DismissableDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_gps_settings

    override fun initView() {
        findViewById<View>(R.id.tv_gps_confirm).bindOnClickListener {
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
            // Closed after the settings screen is launched; the result goes to the activity, not
            // to this dialog.
            dismiss()
        }
        findViewById<View>(R.id.tv_gps_cancel).bindOnClickListener { dismiss() }
    }
}
