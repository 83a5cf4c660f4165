package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment

/** Starts activity T from this fragment with the given String and Parcelable extras (nulls left out). */
inline fun <reified T : Activity> Fragment.launchActivity(vararg extras: Pair<String, Any?>) {
    val intent = Intent(requireContext(), T::class.java)
    // Only String and Parcelable values are put; other types and nulls are skipped without error.
    extras.forEach { (key, value) ->
        when (value) {
            is String -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
        }
    }
    startActivity(intent)
}
