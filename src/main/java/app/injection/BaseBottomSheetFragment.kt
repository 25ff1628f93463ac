/*
 * Base bottom sheet that takes its dependencies from the host activity's AppComponent on attach,
 * before any view exists. After its view is created, it reports the current orientation to
 * subclasses and sets the peek height once the dialog is shown.
 */
package app.injection

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.module.AppComponent
import carousel.Navigable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.brinevo.api.R

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), Navigable {
    protected abstract fun injectComponent(component: AppComponent)

    override fun getTheme(): Int {
        return se.brinevo.launcher.sport.R.style.BottomSheetDialogTheme
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        injectComponent(requireActivity().appComponent())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onOrientationChanged(requireActivity().resources.configuration.orientation)

        setPeekHeightFraction(2.0)
    }

    override fun goBack(): Boolean {
        return super.goBack()
    }

    open fun onOrientationChanged(orientation: Int) {}

    private fun BaseBottomSheetFragment.applyPeekHeight(
        peekHeightFraction: Double, dialogInterface: DialogInterface
    ) {
        // Only a BottomSheetDialog has the design_bottom_sheet container whose behavior holds the
        // peek height; other dialogs are left as they are.
        if (dialog is BottomSheetDialog) {
            val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout

            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.setPeekHeight(screenHeightFraction(peekHeightFraction).toInt())
        }
    }

    // The dialog needs to be there before we can act on the behavior.
    fun setPeekHeightFraction(fraction: Double) {
        // A dialog keeps a single show listener, so a later call replaces this one. When there is
        // no dialog, nothing is registered.
        dialog?.setOnShowListener { applyPeekHeight(fraction, it) }
    }

    /**
     * Example: on a screen 1920 pixels high, a fraction of 2.0 gives 1920 / 2.0 = 960, so the
     * sheet first shows 960 pixels.
     */
    private fun screenHeightFraction(fraction: Double): Double =
        resources.displayMetrics.heightPixels / fraction
}
