/*
 * Exercises shared base classes on their own, apart from the app's screens. A small dialog
 * subclass and an MVP activity with its presenter are defined here and driven on a plain
 * FragmentActivity, alongside CancellableFuture and the guide panel service. Dialog tests show and
 * dismiss through the activity's fragment manager and drain the main looper so pending
 * transactions run before the assertions.
 */
package com.ralvitec.map.insight

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.baidu.navisdk.apicenter.Api
import com.baidu.navisdk.pronavi.data.model.RGGuidePanelModelM
import com.baidu.navisdk.pronavi.logic.base.RGBaseLogicContext
import com.baidu.navisdk.pronavi.logic.service.guidepanel.RGGuidePanelModelService
import com.ralvitec.map.insight.base.BaseMvpActivity
import com.ralvitec.map.insight.base.BasePresenterImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.BaseDialogFragment
import unnamed.CancellableFuture
import java.util.concurrent.FutureTask

/**
 * Layout, width ratio and outside cancellation are the settings tests vary; the other hooks return
 * fixed values.
 */
class TestDialog(private val layout: Int = R.layout.item_mine_service, private val ratio: Float = 0.8f, private val outside: Boolean = false) : BaseDialogFragment() {
    override val gravity = Gravity.CENTER
    override fun isCancelable() = true
    override fun isCancelableOutside() = outside
    override fun isDimBackground() = true
    override fun getDefaultWidthRatio() = ratio
    override fun getEnterAnimation() = 0
    override fun getLayoutId() = layout
    override fun initViews(view: View?, savedInstanceState: Bundle?) {}
    override fun onDialogReady() {}
    override fun getThemeResId() = 0
    override fun getDialogStyle() = 0
    override fun getContentLayoutId() = 0
}

class TestPresenter : BasePresenterImpl<TestMvpActivity>()

class TestMvpActivity : BaseMvpActivity<TestMvpActivity, TestPresenter>() {
    /**
     * Holds the presenter's view as seen inside initView, to show that the presenter is attached
     * before view setup runs.
     */
    var viewSeenByInitView: Any? = null
    override fun createPresenter() = TestPresenter()
    override fun setLayoutId() = R.layout.item_mine_service
    override fun initView(savedInstanceState: Bundle?) {
        viewSeenByInitView = mPresenter?.view
    }
    override fun initData() {}
    fun presenter() = mPresenter
}

@RunWith(RobolectricTestRunner::class)
class StandaloneTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and
     * fragment manager.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val manager = activity.supportFragmentManager

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun dialogFragmentShowsOnceByTagAndDismisses() {
        val dialog = TestDialog()
        dialog.showDialog(manager, "tag")
        idle()
        // A second dialog under an existing tag is not added, so the manager still holds only the
        // first one.
        TestDialog().showDialog(manager, "tag")
        idle()
        assertEquals(listOf(dialog), manager.fragments)
        assertTrue(dialog.dialog!!.isShowing)
        val width = activity.resources.displayMetrics.widthPixels
        // The width is the screen width times the ratio, truncated: a 320-pixel screen gives 256.
        assertEquals((width * 0.8f).toInt(), dialog.dialog!!.window!!.attributes.width)
        dialog.dismiss()
        idle()
        assertTrue(manager.fragments.isEmpty())
    }

    @Test
    fun dialogFragmentShowSafelyAddsOnceUnderFixedTagWithWrapWidth() {
        var attached = 0
        manager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                attached++
            }
        }, false)
        val pending = TestDialog()
        pending.showSafely(manager)
        // Both calls happen before any transaction runs, so one attach shows the second call was
        // refused while the first was still pending.
        pending.showSafely(manager)
        idle()
        assertEquals(1, attached)
        val dialog = TestDialog(ratio = 0f)
        dialog.showSafely(manager)
        idle()
        // showSafely adds the dialog under this fixed tag.
        assertSame(dialog, manager.findFragmentByTag("BaseDialogFragment"))
        // A zero ratio gives wrap-content width instead of a computed one.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, dialog.dialog!!.window!!.attributes.width)
    }

    @Test
    fun dialogFragmentCancelableOutsideTakesItsWidthAndShowsAgainAfterCancel() {
        val dialog = TestDialog(outside = true)
        dialog.showSafely(manager)
        idle()
        assertEquals((activity.resources.displayMetrics.widthPixels * 0.8f).toInt(), dialog.dialog!!.window!!.attributes.width)
        // Cancelling removes the fragment, after which showSafely on the same instance shows it
        // again.
        dialog.dialog!!.cancel()
        idle()
        assertTrue(manager.fragments.isEmpty())
        dialog.showSafely(manager)
        idle()
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun dialogFragmentWithoutLayoutFails() {
        TestDialog(layout = 0).showDialog(manager, "none")
        // The failure comes out while the looper runs the pending transaction and may be wrapped,
        // so the message is searched along the cause chain.
        val error = runCatching { idle() }.exceptionOrNull()
        assertTrue(generateSequence(error) { it.cause }.any { it.message == "需要设置布局文件" })
    }

    @Test
    fun dialogFragmentCachesOnlyFoundViews() {
        val dialog = TestDialog()
        dialog.showDialog(manager, "tag")
        idle()
        // A found view is cached and returned as the same instance.
        assertSame(dialog.findViewCached(R.id.tv_name), dialog.findViewCached(R.id.tv_name))
        // A miss is not cached: once a view with that id is added to the root, the next lookup
        // finds it.
        assertNull(dialog.findViewCached(R.id.tv_title))
        (dialog.rootView as ViewGroup).addView(View(activity).apply { id = R.id.tv_title })
        assertNotNull(dialog.findViewCached(R.id.tv_title))
    }

    @Test
    fun mvpActivityAttachesPresenterBeforeInitViewAndDetachesOnDestroy() {
        val controller = Robolectric.buildActivity(TestMvpActivity::class.java).setup()
        val mvp = controller.get()
        // The recorded view is the activity itself, so attach ran before initView.
        assertSame(mvp, mvp.viewSeenByInitView)
        assertNotNull(mvp.findCachedView<View>(R.id.tv_name))
        val presenter = mvp.presenter()!!
        controller.destroy()
        // destroy detaches the presenter and clears its view reference.
        assertNull(presenter.view)
    }

    @Test
    fun cancellableFutureCancelsOnce() {
        val calls = mutableListOf<Boolean>()
        // Records each mayInterruptIfRunning argument that reaches the wrapped task.
        val task = object : FutureTask<Unit>({}) {
            override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
                calls += mayInterruptIfRunning
                return super.cancel(mayInterruptIfRunning)
            }
        }
        // The flag passed here is the value expected in the record below.
        val cancellable = CancellableFuture(task, true)
        assertFalse(cancellable.isDone)
        cancellable.cancel()
        // The second cancel must not reach the task again, so the record stays one entry long.
        cancellable.cancel()
        assertEquals(listOf(true), calls)
        assertTrue(cancellable.isDone)

        val done = FutureTask<Unit> {}.apply { run() }
        // An already completed task reports done without any cancel.
        assertTrue(CancellableFuture(done, false).isDone)
    }

    @Test
    fun guidePanelServiceRoutesFunctionIds() {
        val context = RGBaseLogicContext()
        val service = RGGuidePanelModelService(context)
        val model = context.getModel(RGGuidePanelModelM::class.java)
        // Function id 30001 writes paramA to primary and returns null, 30002 writes secondary, and
        // 40000 changes neither, since primary is still 7 afterwards.
        assertNull(service.execute(Api(30001, mapOf("paramA" to 7))))
        service.execute(Api(30002, mapOf("paramA" to 9)))
        service.execute(Api(40000, mapOf("paramA" to 1)))
        assertEquals(7, model.primary)
        assertEquals(9, model.secondary)
        assertEquals("RGGuidePanelModelService", service.getFuncName())
    }
}
