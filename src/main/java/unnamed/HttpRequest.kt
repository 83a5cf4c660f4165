/*
 * Runs a GET on a new thread and reports through ApiCallback on the main looper. get() picks the
 * outcome as a function value: a non-200 status becomes onServerError, and a 200 body is read in
 * full as text for onSuccess. An IOException, which includes a malformed url, becomes
 * onNetworkError.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * A GET on a background thread; the outcome goes to an ApiCallback on the main looper.
 */
class HttpRequest private constructor(private val url: String) {

    fun doRequest(callback: ApiCallback) {
        thread {
            val outcome: ApiCallback.() -> Unit = try {
                get()
            } catch (e: IOException) {
                { onNetworkError() }
            }
            // The callback is called only from this post, so its methods may update views.
            Handler(Looper.getMainLooper()).post { callback.outcome() }
        }
    }

    private fun get(): ApiCallback.() -> Unit {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return { onServerError() }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            return { onSuccess(body) }
        } finally {
            // Runs on every path, including the early return for a non-200 status and a read that
            // throws.
            connection.disconnect()
        }
    }

    companion object {
        fun request(url: String) = HttpRequest(url)
    }
}
