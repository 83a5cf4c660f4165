/*
 * Account unregister confirmation, shared by both steps. The step passed in picks the message: 0
 * shows the first warning, any other value the final one. Confirm calls the optional listener and
 * then closes; cancel only closes.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralvitec.map.insight.R

/**
 * Confirms the account unregister: step 0 asks, step 1 asks once more before it is final.
 */
class LogoutDialog(context: Context, private val step: Int) : DismissableDialog(context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dg_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text =
            if (step == 0) "注销账号后，您在本应用中的数据将被清除。确定申请注销吗？"
            else "注销后数据无法恢复，请再次确认是否注销账号。"
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // The listener runs before dismiss, while the dialog is still showing.
            listener?.onConfirm()
            dismiss()
        }
    }
}
