/*
 * Consent dialog that back and outside taps cannot close. Each button first dismisses the dialog
 * and then reports the choice to the callback given at construction.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.ralvitec.map.insight.R

/**
 * The privacy consent dialog of the first launch; it cannot be dismissed without a choice.
 */
class PrivacyDialog(activity: Activity, private val callback: Callback) : DismissableDialog(activity) {

    interface Callback {
        fun onDisagree()

        fun onAgree()
    }

    override fun getLayoutId() = R.layout.dg_privacy

    override fun initView() {
        // Set in initView, which DismissableDialog runs from onCreate before the dialog first
        // appears.
        setCancelable(false)
        findViewById<View>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callback.onDisagree()
        }
        findViewById<View>(R.id.tv_agree).setOnClickListener {
            dismiss()
            callback.onAgree()
        }
    }

    companion object {
        fun show(activity: Activity, callback: Callback) = PrivacyDialog(activity, callback).show()
    }
}
