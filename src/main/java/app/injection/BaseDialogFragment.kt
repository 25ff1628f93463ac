/*
 * Base dialog fragment that is injected from the host activity's AppComponent on attach. It builds
 * its own Dialog so that subclasses can block the back button through isBackBlocked. It also
 * offers two sets of system UI flags, a show helper that adds the fragment to a transaction, and
 * an orientation hook that runs after view creation. A dismiss callback fires from onDestroy.
 */
package app.injection

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import app.module.AppComponent
import carousel.Navigable

abstract class BaseDialogFragment : DialogFragment(), Navigable {
    protected abstract fun injectComponent(component: AppComponent)

    private var dismissListener: DismissListener? = null

    /**
     * The value is read on every back press, so a subclass can change its answer while the dialog
     * is open.
     */
    protected open val isBackBlocked: Boolean
        get() = false

    protected fun setFullscreen(fullscreen: Boolean) {
        if (fullscreen) {
            // Hides the status and navigation bars; sticky immersive mode lets them reappear
            // briefly on a swipe. If there is no view yet, nothing changes.
            view?.systemUiVisibility = (SYSTEM_UI_FLAG_LOW_PROFILE or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_FULLSCREEN or SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            // The bars come back, but the layout flags keep the content laid out as if they were
            // hidden, so the content does not shift.
            view?.systemUiVisibility = (SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    fun commitShow(fragmentTransaction: FragmentTransaction, tag: String?): Int {
        // commit() is asynchronous, so the dialog appears once the transaction runs. The returned
        // number is that commit's identifier.
        return fragmentTransaction.add(this, tag).commit()
    }

    override fun goBack(): Boolean {
        return super.goBack()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        injectComponent(requireActivity().appComponent())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                if (!isBackBlocked) {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissListener?.apply { onDismiss() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onOrientationChanged(requireActivity().resources.configuration.orientation)

        if (savedInstanceState != null) {
            // A restored dialog appears without its window animation
            dialog?.window?.setWindowAnimations(0)
        }
    }

    open fun onOrientationChanged(orientation: Int) {}

    interface DismissListener {
        fun onDismiss()
    }
}
