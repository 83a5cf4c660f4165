package unnamed

import android.content.Context
import androidx.multidex.MultiDex

/**
 * Start-up work that runs in Application.attachBaseContext.
 */
object AppBootstrap {
    fun attach(base: Context?) {
        // Must run in attachBaseContext, before classes from secondary dex files are loaded.
        MultiDex.install(base)
    }
}
