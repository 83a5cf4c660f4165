/*
 * Delete confirmation dialog: cancel only closes it, while confirm calls the listener given to
 * setListener and then closes it.
 */
package unnamed

import android.content.Context
import android.view.View
import com.ralvitec.map.insight.R

/**
 * Asks before a wish is deleted.
 */
class DeleteDialog(context: Context) : DismissableDialog(context) {
    private var listener: OnConfirmListener? = null

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dialog_delete

    override fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // The listener is optional; without one, confirm only closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
