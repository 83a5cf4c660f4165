/*
 * Serves as the base for dialog fragments whose subclasses supply the layout, width ratio, enter
 * animation and cancel rules through abstract members. onCreateView inflates the layout and keeps
 * the display metrics, onViewCreated runs initViews and starts the animation, and onStart sizes
 * the window from those metrics. showSafely and dismiss share one lock and the dialogShown flag,
 * so a pending add is not repeated. After state is saved, noteFragmentStateNotSaved finds a method
 * on the activity by reflection, caches it and calls it; view lookups are cached until the view is
 * destroyed.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseDialogFragment : DialogFragment() {

    var callback: Callback? = null
    /**
     * Holds either WRAP_CONTENT or a pixel width, as computed in onStart.
     */
    var dialogWidth: Int = 0
    /**
     * Simple class names that end the superclass climb in noteFragmentStateNotSaved.
     */
    val fragmentClassNames = arrayOf("Activity", "FragmentActivity")
    /**
     * Cached together with fragments; once both are non-null, later calls skip the reflective
     * search.
     */
    var noteStateNotSavedMethod: Method? = null
    var fragments: Any? = null
    /**
     * Read and set under lock in showSafely and dismiss, and cleared by onDismiss.
     */
    private var dialogShown = false
    var displayMetrics: DisplayMetrics? = null
    /**
     * A value of 0 means wrap content; otherwise it is a fraction of the screen width, e.g. 0.8 on
     * a 1080 px screen gives 864 px.
     */
    var widthRatio = 1.0f
    /**
     * Assigned in onViewCreated only after initViews returns, so initViews must use its view
     * argument instead.
     */
    lateinit var rootView: View
    /**
     * Maps view ids to found views; it is emptied in onDestroyView so views from an old hierarchy
     * are not returned.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private val lock = Any()
    abstract val gravity: Int
    abstract override fun isCancelable(): Boolean
    abstract fun isCancelableOutside(): Boolean
    abstract fun isDimBackground(): Boolean
    abstract fun getDefaultWidthRatio(): Float
    abstract fun getEnterAnimation(): Int
    abstract fun getLayoutId():Int
    abstract fun initViews(view: View?, savedInstanceState: Bundle?)
    abstract fun onDialogReady()
    abstract fun getThemeResId(): Int
    abstract fun getDialogStyle(): Int
    abstract fun getContentLayoutId(): Int

    interface Callback {
        fun onCancel()
        fun onDismiss()
        fun onShown()
        fun onTagsChanged(vararg tags: String)
    }

    /**
     * The title feature is requested only when the dialog is not cancelable outside. activity!!
     * throws if the fragment is detached, and a layout id of 0 throws before inflation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!isCancelableOutside()) {
            if (this.dialog != null) {
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        }
        this.displayMetrics = activity!!.resources.displayMetrics
        if (getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        noteFragmentStateNotSaved()
    }

    /**
     * Makes the window background transparent, then applies the width from the ratio.
     * displayMetrics must already be set by onCreateView, or the !! throws.
     */
    override fun onStart() {
        super.onStart()
        if (this.dialog != null) {
            dialog!!.window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                widthRatio = getDefaultWidthRatio()

                if (widthRatio == 0.0f) {
                    dialogWidth = WindowManager.LayoutParams.WRAP_CONTENT
                } else {
                    // displayMetrics is set in onCreateView.
                    dialogWidth = (displayMetrics!!.widthPixels * widthRatio).toInt()
                }
                val lp = it.attributes
                lp.width = dialogWidth
                it.setAttributes(lp)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, savedInstanceState)
        rootView = view
        // An animation resource id of 0 means no enter animation is run.
        if (getEnterAnimation() != 0) {
            rootView.startAnimation(AnimationUtils.loadAnimation(activity, getEnterAnimation()))
        }
    }

    /**
     * Sets two DialogFragment fields by reflection, one to false and one to true, and prints and
     * ignores any lookup failure. It then shows an existing fragment that has the given tag, or
     * else adds this one.
     */
    fun showDialog(manager: FragmentManager, tag: String?) {
        try {
            val declaredField = DialogFragment::class.java.getDeclaredField("\u12a1\u1355\u129b\u129b\u12a1\u129b")
            declaredField.isAccessible = true
            declaredField.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val declaredField = DialogFragment::class.java.getDeclaredField("\u130b\u129b\u1355\u12a1\u12a1")
            declaredField.isAccessible = true
            declaredField.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        val prevFragment = manager.findFragmentByTag(tag)
        if (prevFragment != null) {
            ft.show(prevFragment)
        } else {
            ft.add(this, tag)
        }
        ft.commit()
    }

    /**
     * Returns early below Honeycomb. Any reflection failure, including the missing-activity case,
     * is caught and ignored.
     */
    open fun noteFragmentStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return

        try {
            if (noteStateNotSavedMethod != null && fragments != null) {
                noteStateNotSavedMethod!!.invoke(fragments)
            } else {
                var c: Class<*>? = activity?.javaClass

                // Climbs the activity's superclasses until one is named Activity or
                // FragmentActivity. Without an activity the !! throws, and the catch below
                // swallows it.
                do {
                    c = c!!.superclass
                } while (c!!.simpleName != fragmentClassNames[0] && c.simpleName != fragmentClassNames[1])

                // The search starts at the matched Activity or FragmentActivity class and
                // continues into its superclasses.
                val mFragmentsField = findField(c, "mFragments")

                if (mFragmentsField != null) {
                    // Reads mFragments from the activity and looks up noteStateNotSaved on that
                    // value.
                    fragments = mFragmentsField.get(activity)
                    noteStateNotSavedMethod = fragments?.findMethod("noteStateNotSaved")

                    if (noteStateNotSavedMethod != null) {
                        noteStateNotSavedMethod?.invoke(fragments)
                    }
                }
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * Looks up the fragment under this fragment's own tag and stages its removal on a new
     * transaction, then hands over to showSafely.
     */
    fun dismissFragment(fragmentManager: FragmentManager) {
        val tagFragmentManager = fragmentManager.beginTransaction()
        val prevFragment = fragmentManager.findFragmentByTag(tag)
        if (prevFragment != null) {
            tagFragmentManager.remove(prevFragment)
        }
        tagFragmentManager.setPrimaryNavigationFragment(null)
        this.showSafely(fragmentManager)
    }

    /**
     * Applies isCancelable through setCancelable, then commits a removal of this fragment under
     * the lock. For example, the first call with dialogShown false adds the fragment under the
     * fixed tag "BaseDialogFragment" and sets the flag. A second call before any dismiss only
     * commits the removal.
     */
    fun showSafely(manager: FragmentManager) {
        setCancelable(isCancelable())
        synchronized(lock) {
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commit()
            // dialogShown stops a second add while one is pending. It is reset by dismiss, by
            // onDismiss (back or outside touch) or by a failed add.
            if (!dialogShown) {
                try {
                    if (isAdded) {
                        this.dismiss()
                    }
                    if (!isAdded) {
                        manager.beginTransaction().add(this, "BaseDialogFragment").commit()
                        dialogShown = true
                    }
                } catch (e: Exception) {
                    dialogShown = false
                }
            }
        }
    }

    open fun findField(c: Class<*>, fieldName: String): Field? {
        var clazz: Class<*>? = c
        var field: Field? = null
        // A class without the field makes getDeclaredField throw; the search then goes on in its
        // superclass, and null is returned when no class declares it.
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName)
                // Needed so that get works on private fields.
                field.isAccessible = true
                return field
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass
            }
        }
        return field
    }

    /**
     * Uses dismissAllowingStateLoss, so it does not throw once state is saved. If it fails anyway,
     * the flag stays true, which keeps showSafely from adding again.
     */
    override fun dismiss() {
        synchronized(lock) {
            try {
                super.dismissAllowingStateLoss()
                this.dialogShown = false
            } catch (e: Exception) {
                this.dialogShown = true
            }
        }
    }

    /**
     * Runs on back press or outside touch too, so showSafely can add the dialog again afterwards.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.dialogShown = false
    }

    fun setDialogCallback(callback: Callback?) {
        this.callback = callback
    }


    /**
     * Walks the receiver's class chain up to Object, which is not searched, and returns the first
     * declared method matching the name and parameter types. It returns null if no class declares
     * one, and it does not make the method accessible.
     */
    open fun Any.findMethod(name: String, vararg args: Class<*>): Method? {
        var c: Class<*>? = javaClass
        while (c != Any::class.java) {
            if (c != null) {
                try {
                    return if (args.isEmpty()) {
                        c.getDeclaredMethod(name)
                    } else {
                        c.getDeclaredMethod(name, *args)
                    }
                } catch (e: Exception) {
                    c = c.superclass
                }

            }
        }
        return null
    }
    
    /**
     * If there is no view or the id is not found, the non-local return yields null and nothing is
     * cached, so the lookup runs again on the next call.
     */
    open fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
