package com.ralvitec.map.insight.base

/**
 * Base presenter: holds its view from attachView until detachView.
 */
open class BasePresenterImpl<V> {
    var view: V? = null
        private set

    @Suppress("UNCHECKED_CAST")
    fun attachView(view: Any?) {
        // The cast is unchecked, so a view of the wrong type fails only where it is used.
        this.view = view as V?
    }

    fun detachView() {
        view = null
    }
}
