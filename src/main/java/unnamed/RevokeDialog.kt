/*
 * Dialog for withdrawing consent. It uses the same dg_confirm layout as LogoutDialog with a fixed
 * message. Confirm calls the optional listener and then closes; cancel only closes.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralvitec.map.insight.R

/**
 * Confirms withdrawing the consent to the user agreement and privacy policy.
 */
class RevokeDialog(context: Context) : DismissableDialog(context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dg_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = "撤销同意后将无法继续使用本应用，应用将退出。确定撤销协议吗？"
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // The dialog itself only closes; anything that follows confirmation, such as leaving
            // the app, is up to the listener.
            listener?.onConfirm()
            dismiss()
        }
    }
}
