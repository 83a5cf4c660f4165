package unnamed

/**
 * Outcome of an HttpRequest, delivered on the main thread.
 */
interface ApiCallback {
    /**
     * result is the full body of an HTTP 200 reply.
     */
    fun onSuccess(result: String?)

    fun onServerError()

    fun onNetworkError()
}
