package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ralvitec.map.insight.R

/**
 * Base of the app's dialogs: shows getLayoutId() over a background dimmed by getDimAmount(), runs
 * initView once the content exists and plays the enter and exit animators on the content.
 */
abstract class DismissableDialog(context: Context) : Dialog(context, R.style.DialogTheme2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs after setContentView, so findViewById finds the layout's views.
        setContentView(getLayoutId())
        // The dim amount comes from getDimAmount, 0.5 unless a subclass overrides it.
        window?.setDimAmount(getDimAmount())
        initView()
    }

    override fun show() {
        // super.show() runs first because the content view the animator targets exists only after
        // the dialog is shown.
        super.show()
        getEnterAnimator()?.apply {
            setTarget(findViewById(android.R.id.content))
            start()
        }
    }

    override fun dismiss() {
        // With no exit animator the dialog closes at once; otherwise it closes when the animation
        // ends.
        val exit = getExitAnimator() ?: return super.dismiss()
        exit.setTarget(findViewById(android.R.id.content))
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Calls Dialog.dismiss directly, because this class's dismiss would start the exit
                // animation again.
                super@DismissableDialog.dismiss()
            }
        })
        exit.start()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getDimAmount(): Float = 0.5f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null
}
