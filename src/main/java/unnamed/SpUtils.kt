/*
 * Thin wrappers over one private SharedPreferences file. Writes use apply(), so the new value can
 * be read back at once while the disk write happens in the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.ralvitec.map.insight.base.BaseMapApp

/**
 * The app's key-value store, on SharedPreferences.
 */
object SpUtils {
    /**
     * Fetched from the application context on every use. Reads of a missing key return null, 0 or
     * false.
     */
    private val prefs: SharedPreferences
        get() = BaseMapApp.CONTEXT.getSharedPreferences("map_insight", Context.MODE_PRIVATE)

    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
