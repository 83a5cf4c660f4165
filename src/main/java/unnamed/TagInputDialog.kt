/*
 * Dialog for entering a tag. Confirm trims the input; an empty result gets a toast and keeps the
 * dialog open. Otherwise the trimmed text goes to the listener and the dialog closes.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.EditText
import com.ralvitec.map.insight.R

/**
 * Asks for a new tag; an empty tag is refused.
 */
class TagInputDialog(context: Context) : DismissableDialog(context) {
    private var listener: OnConfirmListener? = null

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dialog_tag_input

    override fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // Trimming comes first, so an entry of only spaces counts as empty and " work "
            // arrives as "work".
            val tag = findViewById<EditText>(R.id.et_tag).text.toString().trim()
            if (tag.isEmpty()) {
                ToastUtils.show("标签不能为空")
            } else {
                listener?.onConfirm(tag)
                dismiss()
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm(content: String)
    }
}
