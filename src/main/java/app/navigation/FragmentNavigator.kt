/*
 * Drives screen changes in one FragmentManager and keeps BackStack in step with them. Forward
 * navigation reuses a fragment already tagged with the address or creates one through
 * FragmentFactory. showFragment then attaches it, detaches the current top's fragment, pushes the
 * entry and commits, notifying the listener once the commit runs. Back navigation first lets the
 * current Navigable page handle it; otherwise it pops the stack and either reattaches the previous
 * fragment or rebuilds it from its saved class, bundle and scroll position. Dialogs and bottom
 * sheets are shown without touching the stack.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.debug.DebugMenuFragment
import app.injection.BaseDialogFragment
import carousel.Navigable
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import logging.Logger.verbose
import menu.MenuBottomSheet
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import se.brinevo.lib.content.article.NativeArticleFragment
import se.brinevo.lib.content.section.NativeSectionFragment
import se.brinevo.lib.navigation.ScrollPosition

class FragmentNavigator(
    private val fragmentManager: FragmentManager,
    private val fragmentFactory: FragmentFactory,
    private val startPageUrl: String,
    private val backStack: BackStack
) : Navigator {

    private var listener: Navigator.Listener? = null

    override fun setListener(listener: Navigator.Listener?) {
        this.listener = listener
    }


    private fun onBackStackChanged() {
        verbose { "onBackStackChanged" }
        getCurrentPage()?.let { page ->
            verbose { "onBackStackChanged onShowContent(${page.label})" }
            listener?.onShowContent(page)
        }

    }

    /**
     * takeIf turns a false from the page into null so that stack handling runs. A lone entry other
     * than the start page is replaced by the start page, more than one entry pops, and a lone
     * start page returns false.
     */
    override fun goBack() = getCurrentPage()?.goBack()?.takeIf { it }
        ?: if (backStack.size == 1 && backStack.topAddress != startPageUrl) {
            backStack.clear()
            goForward(NativeSectionFragment::class.java, startPageUrl)
            true
        } else {
            if (backStack.size > 1) {
                restorePrevious()
                true
            } else {
                false
            }
        }

    override fun goForward(
        fragmentClass: Class<out ExpFragment?>,
        address: String,
        args: Bundle,
        addToBackStack: Boolean,
        scrollPosition: ScrollPosition?
    ) {
        verbose { "goForward $fragmentClass $address" }
        // A visible debug menu is dismissed before any forward navigation.
        val backStackLast = fragmentManager.fragments.findLast(Fragment::isVisible)
        if (backStackLast is DebugMenuFragment) backStackLast.dismiss()
        args.putString("url", address)
        scrollPosition?.let { sp ->
            args.putIntArray("scrollPosition", intArrayOf(sp.position, sp.offset))
        }
        // An existing fragment with this tag is reused with its own arguments; args only reach a
        // newly created fragment.
        fragmentManager.findFragmentByTag(address)?.let { fragment: Fragment ->
            showFragment(fragmentClass, address, addToBackStack, fragment)
        } ?: showFragment(
            fragmentClass, address, addToBackStack,
            fragmentFactory.create(fragmentClass, args)
        )
    }

    override fun goToStart() {
        verbose { "toStart" }
        backStack.clear()
        goForward(NativeSectionFragment::class.java, startPageUrl);
    }

    override fun showBottomSheet(
        fragmentClass: Class<out BottomSheetDialogFragment>,
        address: String,
        args: Bundle
    ) {
        args.putString("url", args.getString("url"))
        val bottomSheetFragment: BottomSheetDialogFragment = fragmentFactory.create(fragmentClass, args)
        // The stored title is handed to a menu sheet as its selected address.
        getTitle()?.also {title ->
            if (bottomSheetFragment is MenuBottomSheet) {
                bottomSheetFragment.setSelectedAddress(title)
            }
        }
        bottomSheetFragment.show(fragmentManager.beginTransaction(), address)
    }

    override fun presentFragment(fragmentClass: Class<out BaseDialogFragment?>, address: String, args: Bundle) {
        // With no fragments yet, the start page is shown first so the dialog has a page beneath
        // it.
        if (fragmentManager.fragments.isEmpty()) {
            goForward(NativeSectionFragment::class.java, startPageUrl)
        }
        args.putString("url", address)
        val dialogFragment: BaseDialogFragment = fragmentFactory.create(fragmentClass, args)
        val transaction = fragmentManager.beginTransaction()
        dialogFragment.commitShow(transaction, address)
    }

    override fun goUp() {
        verbose { "goUp" }
        // When back navigation has nowhere to go, up resets to the start page.
        if (!goBack()) {
            backStack.clear()
            goForward(NativeSectionFragment::class.java, startPageUrl)
        }
    }

    override fun restoreState(savedState: Bundle?) {
        backStack.restoreState(savedState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        backStack.saveState(outState)
    }

    private fun restorePrevious() {
        // pop hides the current top and returns the entry below it, already removed, so
        // showFragment can push it again as the new top.
        backStack.pop()?.let { item ->
            if (item.isDestroyed) {
                restoreEntry(item.fragmentClass, item.address, item.bundle, item.scrollPosition)
            } else {
                showFragment(item.fragmentClass, item.address, true, null, true)
            }
        }
    }

    private fun restoreEntry(
        fragmentClass: Class<out ExpFragment?>,
        address: String,
        args: Bundle,
        scrollPosition: ScrollPosition?
    ) {
        goForward(fragmentClass, address, args, true, scrollPosition)
    }

    private fun showFragment(
        fragmentClass: Class<out ExpFragment?>,
        address: String,
        addToBackStack: Boolean = true,
        fragment: Fragment? = null,
        isBackNavigation: Boolean = false
    ) {
        // Showing the current top again does nothing, so no extra transaction or push happens.
        if (address == backStack.topAddress) ; // no action
        else {
            val fragmentToShow = fragment
                ?: fragmentManager.findFragmentByTag(address);
            fragmentToShow?.also { f ->
                val transaction = fragmentManager.beginTransaction()
                attachFragment(f, address, transaction, isBackNavigation)
                // Read before the push below, so this is still the old top's fragment that gets
                // detached.
                val currentFragment = currentFragment()
                if (currentFragment != null) {
                    transaction.detach(currentFragment);
                }
                if (addToBackStack) {
                    val args = f.arguments ?: Bundle()
                    backStack.push(address, fragmentClass, args, isBackNavigation)
                }
                // The listener is told only after the transaction commits, when the new fragment
                // is current.
                transaction.runOnCommit { onBackStackChanged() }

                if (fragmentManager.isStateSaved) {
                    transaction.commitAllowingStateLoss()
                } else {
                    transaction.commit()
                }
            }
        }
    }

    private fun attachFragment(
        fragment: Fragment,
        address: String,
        transaction: FragmentTransaction,
        isBackNavigation: Boolean
    ) {
        // Fragments already added or detached are reattached, and forward navigation to a native
        // article scrolls it to the top.
        if (fragment.isAdded || fragment.isDetached) {
            if (!isBackNavigation && fragment is NativeArticleFragment) fragment.scrollToTop()
            transaction.attach(fragment)
        } else {
            // The address becomes the fragment tag, which every findFragmentByTag lookup here
            // relies on.
            transaction.add(R.id.content_container, fragment, address)
        }
    }

    private fun currentFragment(): Fragment? {
        return fragmentManager.findFragmentByTag(backStack.topAddress)
    }


    override fun getCurrentPage(): Navigable? {
        return currentFragment() as? Navigable
    }

    override fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitle() = title


    private var title: String? = null

}
