/*
 * Abstract base for fragments that show a RecyclerView and keep its scroll position across
 * navigation. Subclasses receive the activity's component through bindNavigator when the fragment
 * attaches, and can override onOrientationChanged, which runs with the current orientation once
 * the view exists. The scroll position is read from the live layout manager and restored from the
 * "scrollPosition" fragment argument.
 */
package se.brinevo.lib

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import carousel.Navigable
import injection.CarouselLibrary
import app.injection.appComponent
import app.module.AppComponent
import ids.ViewIds
import se.brinevo.lib.navigation.ScrollPosition
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer

abstract class ExpFragment : Fragment(), Navigable, LifecycleObserver {

    init {
        // Only touches the library object
        CarouselLibrary
    }

    var recyclerView: RecyclerView? = null

    protected abstract fun bindNavigator(navigator: AppComponent)

    private val scrollPositionArgs: IntArray?
        get() = arguments?.getIntArray("scrollPosition")

    /**
     * Throws if the fragment was created without a "url" argument.
     */
    override val label: String
        get() = arguments?.getString("url")!!

    /**
     * Pairs the first visible item with its view's top pixel offset, e.g. item 5 scrolled 40px
     * past the top gives (5, -40). An empty list yields RecyclerView.NO_POSITION (-1) with offset
     * 0.
     */
    fun getScrollPosition(): ScrollPosition {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        val position = layoutManager?.findFirstVisibleItemPosition()
        val offset = position?.let { layoutManager?.findViewByPosition(position)?.top } ?: 0

        return ScrollPosition(
            position = position ?: 0,
            offset = offset
        )
    }

    fun restoreScrollPosition() {
        val scrollPositionArgs = scrollPositionArgs
        // Expects the argument as [position, offset]. Position 0 or -1 is skipped, since the list
        // already starts at the top.
        if (scrollPositionArgs != null && scrollPositionArgs[0] > 0) {
            (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(scrollPositionArgs[0], scrollPositionArgs[1])
            // Removing the argument makes the restore happen only once, so later calls don't jump
            // back.
            arguments?.remove("scrollPosition")
        }
    }

    override fun goBack() = super.goBack()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        bindNavigator(requireActivity().appComponent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().findViewById<ExpTabLayoutContainer>(ViewIds.tab_layout_container).setTrackingInfo(null)
        onOrientationChanged(requireActivity().resources.configuration.orientation)
    }

    open fun onOrientationChanged(orientation: Int) {
    }


}
