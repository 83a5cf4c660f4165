/*
 * Shows toasts through the application context, so callers need no activity; show uses the short
 * duration.
 */
package unnamed

import android.widget.Toast
import com.ralvitec.map.insight.base.BaseMapApp

object ToastUtils {
    fun show(msg: String) = showShort(msg)

    fun showShort(msg: String) = Toast.makeText(BaseMapApp.CONTEXT, msg, Toast.LENGTH_SHORT).show()

    fun showLong(msg: String) = Toast.makeText(BaseMapApp.CONTEXT, msg, Toast.LENGTH_LONG).show()
}
