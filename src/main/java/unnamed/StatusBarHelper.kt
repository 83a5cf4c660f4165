package unnamed

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status bar treatment for the app's screens, on ImmersionBar.
 */
object StatusBarHelper {
    /** Pads the top bar by the status bar height so its content sits below the bar. */
    fun applyTopPaddingToStatusBar(activity: Activity, topBar: View) {
        ImmersionBar.setTitleBar(activity, topBar)
    }

    /** Dark status bar text and icons (for light headers) or light ones. */
    fun setStatusBarDarkFont(activity: Activity, dark: Boolean) {
        // init() applies the setting; without it nothing changes.
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }

    /** Lets the content draw under a transparent status bar. */
    fun setTranslucent(activity: Activity, translucent: Boolean) {
        // Passing false does nothing; it does not undo an earlier transparent status bar.
        if (translucent) ImmersionBar.with(activity).transparentStatusBar().init()
    }
}
