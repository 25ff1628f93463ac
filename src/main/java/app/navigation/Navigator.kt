package app.navigation

import android.os.Bundle
import app.injection.BaseDialogFragment
import carousel.Navigable
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.brinevo.lib.ExpFragment
import se.brinevo.lib.navigation.ScrollPosition

/**
 * Shows content pages, sheets and dialogs, and keeps the back stack of the pages.
 */
interface Navigator {
    fun setListener(listener: Listener?)

    /**
     * Returns true when the back press was handled.
     */
    fun goBack(): Boolean

    fun goForward(
        fragmentClass: Class<out ExpFragment?>,
        address: String,
        args: Bundle = Bundle(),
        addToBackStack: Boolean = true,
        scrollPosition: ScrollPosition? = null
    )

    fun goToStart()

    fun showBottomSheet(fragmentClass: Class<out BottomSheetDialogFragment>, address: String, args: Bundle)

    fun presentFragment(fragmentClass: Class<out BaseDialogFragment?>, address: String, args: Bundle)

    fun goUp()

    fun restoreState(savedState: Bundle?)

    fun onSaveInstanceState(outState: Bundle)

    fun getCurrentPage(): Navigable?

    fun setTitle(title: String?)

    // The names that the main view calls.
    fun attach(listener: Listener?) = setListener(listener)
    fun current() = getCurrentPage()
    fun setCurrentSection(title: String?) = setTitle(title)
    fun restoreInstanceState(savedState: Bundle?) = restoreState(savedState)

    // The names that the dispatcher calls.
    fun navigateTo(fragmentClass: Class<out ExpFragment?>, address: String, args: Bundle = Bundle(), addToBackStack: Boolean = true) =
        goForward(fragmentClass, address, args, addToBackStack)
    fun showOverlay(fragmentClass: Class<out BaseDialogFragment?>, address: String, args: Bundle) =
        presentFragment(fragmentClass, address, args)

    /**
     * Told each time a page has been shown.
     */
    interface Listener {
        fun onShowContent(contentView: Navigable)
    }
}
