package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralvitec.map.insight.base.BaseMapApp

fun locationPermissions(): Array<String> =
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

fun getStoragePermissions(): Array<String> =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun hasPermissions(vararg permissions: String): Boolean = permissions.all {
    // Checked against the application context; an empty list counts as all granted.
    ContextCompat.checkSelfPermission(BaseMapApp.CONTEXT, it) == PackageManager.PERMISSION_GRANTED
}

/**
 * Runs onGranted at once when every permission is held; otherwise asks the system with requestCode
 * and leaves the answer to the activity's onRequestPermissionsResult.
 */
fun Activity.requestPermissions(permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
    // When all are held, onGranted runs synchronously and no request is made.
    if (hasPermissions(*permissions)) {
        onGranted()
    } else {
        // onGranted is never called on this path, even if the user grants the permissions.
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
}
