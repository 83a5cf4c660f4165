/*
 * Attaches either a no-argument callback or a Kotlin lambda as a view's click listener; the
 * clicked view is not passed on.
 */
package unnamed

import android.view.View

/**
 * Binds click actions to views.
 */
class ClickBinder {

    fun interface OnClickListener {
        fun onClick()
    }

    companion object {
        fun bindClick(view: View, listener: OnClickListener) {
            view.setOnClickListener { listener.onClick() }
        }

        /**
         * Replaces any click listener already set on the view.
         */
        fun View.bindOnClickListener(action: () -> Unit) = bindClick(this) { action() }
    }
}
