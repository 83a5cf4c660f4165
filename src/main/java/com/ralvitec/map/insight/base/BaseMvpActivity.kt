/*
 * Ties a presenter to the activity lifecycle: initActivity creates it and attaches this view
 * before base initialisation runs, and onDestroy detaches it.
 */
package com.ralvitec.map.insight.base

import android.os.Bundle
import android.view.View

abstract class BaseMvpActivity<V, T : BasePresenterImpl<V>?> : BaseActivity() {

    protected var mPresenter: T? = null


    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        mPresenter = createPresenter()
        mPresenter?.attachView(this)
        super.initActivity(savedInstanceState)
    }

    // 视图缓存

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun clearViews() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findCachedView(viewId: Int): T? {
        // Each id is looked up once and then served from the cache; as? yields null when the
        // cached view is not the requested type.
        return viewCache.getOrPut(viewId) { findViewById(viewId) } as? T
    }

    abstract fun createPresenter(): T
}
