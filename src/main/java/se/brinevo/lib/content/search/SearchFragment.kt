/*
 * Implements a search screen that opens by sliding its header up, growing a toolbar spacer and, in
 * landscape, narrowing the search box, and closes by running those animations in reverse. Text
 * typed into the search box is debounced on the main looper and sent to the view model, and a
 * Compose list hosted in resultsView draws the results. The searchOpen flag gates both opening and
 * closing, survives state restore through the saved bundle, and shapes the orientation layout.
 * savedHeight and savedWidth hold the sizes from before opening so that closing can animate back
 * to them. A host container passed in through setContainer is stretched to full height while
 * search is open and returned to wrap-content on close.
 */
package se.brinevo.lib.content.search

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentContainerView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.launcher.sport.R
import se.brinevo.lib.MainActivity
import ik.KeyboardUtils
import ik.SearchViewIcon
import ik.SvgAssetFinder
import ik.isPortrait
import ik.isTablet
import mk.SearchItems.SuggestionItem
import pl.SvgRenderer
import app.overlay.dpToPx
import app.overlay.setGone as hide
import app.overlay.setVisible as show
import qj.SearchResultsList
import qj.SearchViewModel
import rl.ThemeSettings
import ol.AppEnvironment
import ni.SearchBinding
import al.PageState
import al.ThemeInflater
import bl.PageStyle
import si.BaseSearchFragment
import si.BrinevoTheme
import uf.SearchResults

/**
 * Opt-in is needed because showResults calls calculateWindowSizeClass, which is marked
 * experimental.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
class SearchFragment : BaseSearchFragment() {

    /**
     * Duration in milliseconds shared by the translation, height and width animators;
     * onSearchClosed hides the back button 50 ms before this elapses.
     */
    private val animDuration = 300L

    // State
    private var selectedTab = 0
    /**
     * Toolbar spacer height captured when search opens, so closing can animate back to it.
     */
    private var savedHeight = 0
    /**
     * Search box width captured when search opens; only used to restore the width in landscape.
     */
    private var savedWidth = 0
    /**
     * Replaced on every text change; clearing the previous one drops its pending search, which is
     * what makes the debounce work.
     */
    private var handler: Handler? = null
    /**
     * True between a completed open in applySearchState and the next close; it is saved to the
     * bundle and read back on restore.
     */
    private var searchOpen = false
    /**
     * Supplied by setContainer; its click listener is attached in onViewCreated only if it was set
     * before then.
     */
    private var fragmentContainer: FragmentContainerView? = null

    /**
     * Called with true when the open animation starts and with false from onSearchClosed.
     */
    var onSearchOpenChanged: (Boolean) -> Unit = {}
    /**
     * Public close entry point; passing true also empties the query and drops focus.
     */
    val onSearchClose: (Boolean) -> Unit = { onSearchClosed(it) }

    // Reopens the search once the header has been measured after a state restore
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on every layout pass until the header has a real measured height, because
        // applySearchState derives its offsets from measured sizes.
        override fun onGlobalLayout() {
            if (binding.searchHeader.measuredHeight > 0) {
                // The restored flag is already true, and applySearchState only takes the opening
                // branch when searchOpen is false, so it is reset first.
                setSearchOpen(false)
                applySearchState(true)
                setContainerHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                // Unregisters itself so the restored open state is replayed only once.
                binding.searchHeader.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }


    // ── Properties ────────────────────────────────────────────────
    private val onResultsLoaded: (SearchResults?) -> Unit = { showResults(it) }
    /**
     * Handed to the Compose results list so that tapping a suggestion reaches onSuggestionClicked.
     */
    private val onSuggestionSelected: (SuggestionItem?) -> Unit = { onSuggestionClicked(it) }

    private var _binding: SearchBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding: SearchBinding get() = _binding!!



    // Injected dependencies
    val themeSettings: ThemeSettings by inject()
    val config: ExpConfig by inject()
    val navigator: AppEnvironment by inject()
    /**
     * isHidden is read once, when the view model is first created.
     */
    private val viewModel: SearchViewModel by viewModel { parametersOf(isHidden) }

    // ── Lifecycle ─────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the view model for lifecycle callbacks from the fragment's lifecycle.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is themed for this page's identifier, so the layout picks up the page
        // theme.
        _binding = SearchBinding.inflate(ThemeInflater.themedInflater(context, inflater, getUrl()), container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored under the same key in onViewStateRestored.
        outState.putBoolean("searchIsOpen", searchOpen)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        searchOpen = savedInstanceState?.getBoolean("searchIsOpen", false) ?: false
        if (searchOpen) {
            // The header is not measured yet at this point, so reopening waits for layoutListener.
            binding.searchHeader.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustForOrientation()

        // Click listeners
        fragmentContainer?.setOnClickListener { onContainerClick(it) }
        binding.searchBackButton.setOnClickListener { onBackButtonClick(it) }
        binding.resultsView.setOnClickListener { onBlankClick(it) }

        // Query focus change
        binding.searchBox.setOnQueryTextFocusChangeListener { v, hasFocus -> onQueryFocusChanged(v, hasFocus) }

        // Query close
        binding.searchBox.setOnCloseListener { onCloseQuery() }

        // Keyboard observer: hides the bottom bar and sticky pod while the keyboard is visible
        KeyboardObserver.init(requireActivity(), object : KeyboardObserver.Listener {
            override fun onChanged(visible: Boolean) {
                val nav = (activity as? MainActivity)?.mainBinding
                // Bottom bar and sticky pod are shown when the keyboard hides and hidden when it
                // appears.
                nav?.bottomNavView?.let { if (!visible) it.show() else it.hide() }
                nav?.stickyNativePod?.let { if (!visible) it.show() else it.hide() }
            }
        })

        val searchBox = binding.searchBox
        // Keeps the search field expanded rather than collapsed to an icon.
        searchBox.setIconifiedByDefault(false)

        // Setup search view
        val density = context?.resources?.displayMetrics?.density ?: 1f
        // Evaluates to null if there are no SVG assets, no "search" asset, no SVG body, or
        // rendering returns null; that null is still passed to setSearchIcon.
        val searchIcon = config.assets?.svgs
            ?.let { SvgAssetFinder.find(it, "search", themeSettings.isDarkTheme()) }
            ?.let { svgAsset ->
                svgAsset.svg?.let { svg ->
                    SvgRenderer.render(svg, density, svgAsset.width, svgAsset.height)?.toBitmap()
                }
            }
        SearchViewIcon.setSearchIcon(searchBox, searchIcon)
        binding.searchBox.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting searches at once, skipping the debounce, and then drops focus to
                // dismiss the keyboard.
                onResultsLoaded(viewModel.search(query))
                searchBox.clearFocus()
                return true
            }

            override fun onQueryTextChange(query: String): Boolean {
                binding.searchBackButton.show()
                // Debounce: only the last change within 500 ms triggers a search
                handler?.removeCallbacksAndMessages(null)
                handler = Handler(Looper.getMainLooper())
                handler?.postDelayed({
                    runSearch(query)
                }, 500)

                return true
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listeners so a view that has been torn down no longer receives text or
        // focus callbacks.
        binding.searchBox.setOnQueryTextFocusChangeListener(null)
        binding.searchBox.setOnQueryTextListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.searchBox.clearFocus()
        KeyboardObserver.destroy()
        // Removing the listener here covers the case where the header was never measured after a
        // restore.
        binding.searchHeader.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the portrait or landscape placement of the search box and back button.
        adjustForOrientation()
    }

    override fun getUrl(): String = Identifier.SEARCH.parameterName

    override fun createPageState(): PageState {
        ThemeInflater.applyTheme(context, getUrl(), config.pageThemes)
        return PageState(PageStyle.standard())
    }

    /**
     * Intentionally empty; runSearch sets the root background itself.
     */
    override fun applyBackgroundColor(color: Int) {}

    fun setContainer(container: FragmentContainerView?) {
        fragmentContainer = container
    }

    // ── Event Handlers ────────────────────────────────────────────
    private fun runSearch(query: String) {
        // The delayed callback can fire after the fragment is detached, and requireContext below
        // would then throw.
        if (!isAdded) return
        // "ab" (two characters) collapses and clears the results and uses the neutral background;
        // "abc" runs a search and uses bg1.
        val bg = if (query.length > 2) {
            val result = viewModel.search(query)
            onResultsLoaded(result)
            R.color.bg1
        } else {
            setResultsExpanded(false)
            onResultsLoaded(null)
            R.color.expNeutral0050
        }
        binding.root.background = ColorDrawable(
            ContextCompat.getColor(requireContext(), bg)
        )
    }

    private fun onContainerClick(view: View) { onSearchClose(true) }
    private fun onBackButtonClick(view: View) { onSearchClose(true) }
    private fun onBlankClick(view: View) = Unit

    private fun onQueryFocusChanged(view: View, hasFocus: Boolean) {
        // Only gaining focus opens search; losing focus leaves it open.
        if (hasFocus) showSearch()
    }

    private fun onCloseQuery(): Boolean {
        onSearchClose(true)
        return true
    }

    private fun onSuggestionClicked(suggestion: SuggestionItem?) {
        suggestion?.markSelected(true)
        // The suggestion is marked selected before itemRouter opens it; a null suggestion does
        // nothing.
        if (suggestion != null) itemRouter.open(suggestion)
    }

    // ── Layout Adjustments ────────────────────────────────────────
    private fun adjustForOrientation() {
        // Hides the keyboard first, because the layout rules below change the box geometry.
        KeyboardUtils.hide(binding.searchBox)
        val context =  context ?: return
        if (context.isPortrait) layoutSearchCentered() else layoutSearchEnd()
        // In landscape with search open, the box spans the screen width less dpToPx(32) and
        // dpToPx(40); with 1920 px and values of 64 and 80 it becomes 1776 px.
        if (searchOpen && !context.isPortrait) {
            binding.searchBox.layoutParams.width =
                context.resources.displayMetrics.widthPixels -
                        context.dpToPx(32) - context.dpToPx(40)
            binding.searchBox.requestLayout()
        }
    }

    /**
     * Landscape placement pins the box to the end and puts the back button at the box's start with
     * a negative margin so it sits just before the box; the button is always shown.
     */
    private fun layoutSearchEnd() {
        (binding.searchBox.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_PARENT_END)
        }
        (binding.searchBackButton.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.ALIGN_PARENT_START)
            addRule(RelativeLayout.ALIGN_START, R.id.searchBox)
            marginStart = context?.dpToPx(-40) ?: 0
        }
        binding.searchBackButton.show()
    }

    /**
     * Portrait placement centres the box and pins the back button to the parent start; the button
     * stays visible only while search is open.
     */
    private fun layoutSearchCentered() {
        (binding.searchBox.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        (binding.searchBackButton.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.ALIGN_START)
            addRule(RelativeLayout.ALIGN_PARENT_START)
            marginStart = context?.dpToPx(16) ?: 0
        }
        if (!searchOpen) binding.searchBackButton.hide()
    }

    /**
     * A height of 0 collapses the results inside their LinearLayout; isSearchExpanded tests for
     * MATCH_PARENT.
     */
    private fun setResultsExpanded(expanded: Boolean) {
        (binding.resultsView.layoutParams as LinearLayout.LayoutParams).height =
            if (expanded) ViewGroup.LayoutParams.MATCH_PARENT else 0
        binding.resultsView.requestLayout()
    }

    private fun setContainerHeight(height: Int) {
        fragmentContainer?.layoutParams?.height = height
        fragmentContainer?.requestLayout()
    }

    /**
     * The early return keeps a second focus gain from replaying the open animation.
     */
    private fun showSearch() {
        if (searchOpen) return
        binding.searchBackButton.show()
        applySearchState(true)

        viewModel.refresh()
        setContainerHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // The root's grandparent is asked to lay out again so the resized container takes effect.
        binding.root.parent.parent.requestLayout()
    }

    // Slides the header up and widens the toolbar space when opening, reverses it when closing
    private fun applySearchState(showSearch: Boolean) {
        // Stops running animators so a new open or close does not fight one still in progress.
        cancelAnimations()
        val searchHeaderHeight = binding.searchHeader.measuredHeight
        val topSpace = binding.toolbarSpace.measuredHeight

        val context = requireContext()
        val margin12dp = context.dpToPx(12)
        val tabsInVerticalLayout = context.isTablet

        val yOffset = if (tabsInVerticalLayout) searchHeaderHeight - margin12dp - context.dpToPx(8) else searchHeaderHeight - margin12dp

        if (showSearch && !searchOpen) {
            onSearchOpenChanged(true)
            animateTranslation(0, yOffset)
            // Captured before the height animation starts, so it holds the spacer height from
            // before opening.
            savedHeight = topSpace
            // The spacer grows to header height plus 12 and 4 dp, which leaves room for the header
            // that slides up.
            animateResultsHeight(topSpace, searchHeaderHeight + margin12dp + context.dpToPx(4), false)
            savedWidth = binding.searchBox.measuredWidth
            if(!context.isPortrait)
                animateSearchWidth(
                    binding.searchBox.measuredWidth,
                    binding.searchBox.measuredWidth - context.dpToPx(40),
                    showSearch,
                    false
                )
            searchOpen = true
        } else {
            animateTranslation(yOffset, 0)
            // Animates from the current spacer height back to savedHeight.
            animateResultsHeight(topSpace, savedHeight, false)
            if(!context.isPortrait)
                // Returns the box to the width captured on open; portrait never changed it.
                animateSearchWidth(binding.searchBox.measuredWidth, savedWidth, showSearch, false)
            searchOpen = false
        }
    }

    /**
     * Changes only the flag, with no animation or layout work; layoutListener uses it to reset the
     * restored state.
     */
    fun setSearchOpen(open: Boolean) { searchOpen = open }
    val isSearchOpen: Boolean get() = searchOpen

    private fun onSearchClosed(clearQuery: Boolean) {
        // Closing when search is not open is a no-op, so repeated back, container or close clicks
        // are harmless.
        if (!searchOpen) return
        setResultsExpanded(false)
        setContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        if (clearQuery) binding.searchBox.setQuery("", false)
        if (clearQuery) binding.searchBox.clearFocus()
        applySearchState(false)
        viewModel.clear()
        // Hides the back button 250 ms later, just before the 300 ms animations finish.
        Handler(Looper.getMainLooper()).postDelayed({ binding.searchBackButton.hide() }, animDuration - 50)
        onSearchOpenChanged(false)
        (binding.root.parent.parent as FrameLayout).z = 0f
        binding.root.z = 10f
        binding.root.parent.parent.requestLayout()
    }

    override fun goBack(): Boolean {
        // Back first collapses expanded results and keeps search open; a second back closes
        // search; false lets the caller handle back.
        if (isSearchExpanded()) {
            binding.searchBox.setQuery("", false)
            binding.searchBox.clearFocus()
            setResultsExpanded(false)
            return true
        } else if (searchOpen) {
            onSearchClose(true)
            return true
        }
        return false
    }

    fun resetSearch() { viewModel.clear() }

    fun refreshSearch() { viewModel.refresh() }

    /**
     * Renders the "premium@100" icon again on each call, using the same fallback-to-null chain as
     * the search icon.
     */
    private fun showResults(results: SearchResults?) {
        val premiumIcon = config.assets?.svgs
            ?.let { SvgAssetFinder.find(it, "premium@100", themeSettings.isDarkTheme()) }
            ?.let { svgAsset ->
                svgAsset.svg?.let { svg ->
                    SvgRenderer.render(svg, resources.displayMetrics.density, svgAsset.width, svgAsset.height)?.toBitmap()
                }
            }
        binding.resultsView.setContent {
            if (results != null) {
                // Theme sizing follows the activity's width size class.
                BrinevoTheme(calculateWindowSizeClass(requireActivity()).widthSizeClass) {
                    SearchResultsList(
                        results,
                        premiumIcon,
                        themeSettings.isDarkTheme(),
                        navigator.isPremiumUser(),
                        onSuggestionSelected,
                        { setResultsExpanded(it) },
                        { binding.loadingSpinner.hide() },
                        { binding.loadingSpinner.show() },
                        { binding.searchBox.clearFocus() },
                        { selectedTab = it },
                    )
                }
            } else {
                // Null results hide the spinner, reset the tab to 0 and restore the bottom bar.
                binding.loadingSpinner.hide()
                selectedTab = 0
                (activity as? MainActivity)?.mainBinding?.bottomNavView?.restore()
            }
        }
    }

    private fun animateResultsHeight(from: Int, to: Int, animate: Boolean) {
        val animator = ValueAnimator.ofInt(from, to)
        // The title is shown before the spacer grows; SearchFragmentHeightListener hides it after
        // the spacer shrinks.
        if (from < to) binding.toolbarTitle.show()
        animator.apply {
            duration = animDuration
            addUpdateListener { updateResultsHeight(it as ValueAnimator) }
            start()
            // Carries from and to so the end callback knows whether the spacer shrank.
            addListener(SearchFragmentHeightListener(from, to, this@SearchFragment))
        }
        heightAnimator = animator
    }

    private fun updateResultsHeight(it: ValueAnimator) {
        val value = it.animatedValue as Int
        binding.toolbarSpace.layoutParams.height = value
        binding.toolbarSpace.requestLayout()
    }

    private var heightAnimator: ValueAnimator? = null
    private var translationAnimator: ValueAnimator? = null
    private var widthAnimator: ValueAnimator? = null

    private fun animateTranslation(from: Int, to: Int) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.apply {
            this.duration = animDuration
            this.addUpdateListener { updateTranslation(it as ValueAnimator) }
            start()
        }
        translationAnimator = animator
    }

    private fun updateTranslation(it: ValueAnimator) {
        val value = it.animatedValue as Int
        // Negated so that a positive offset moves the header, its background and its divider up
        // together.
        val translation = -value.toFloat()
        binding.searchHeader.translationY = translation
        binding.searchHeader.requestLayout()
        binding.searchHeaderBackground.translationY = translation
        binding.searchHeaderBackground.requestLayout()
        binding.searchHeaderDivider.translationY = translation
        binding.searchHeaderDivider.requestLayout()
    }

    private fun animateSearchWidth(from: Int, to: Int, showSearch: Boolean, skipAnimation: Boolean) {
        ValueAnimator.ofInt(from, to).apply {
            // skipAnimation sets a zero duration, which jumps straight to the final width.
            duration = if (skipAnimation) 0L else animDuration
            addUpdateListener { updateSearchWidth(it as ValueAnimator) }
            start()
            addListener(SearchViewAnimatorListener(showSearch, this@SearchFragment))
        }.also {
            widthAnimator = it
        }
    }

    private fun updateSearchWidth(it: ValueAnimator) {
        val params = binding.searchBox.layoutParams
        params.width = (it.animatedValue as Int)
        binding.searchBox.requestLayout()
    }

    private fun cancelAnimations() {
        translationAnimator?.cancel()
        heightAnimator?.cancel()
        widthAnimator?.cancel()
    }

    /**
     * True only while setResultsExpanded(true) is in effect; goBack uses it to decide the first
     * back step.
     */
    private fun isSearchExpanded(): Boolean =
        binding.resultsView.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Hides the keyboard after the closing width animation ends; opening leaves the keyboard
     * alone.
     */
    class SearchViewAnimatorListener(
        private val showSearch: Boolean,
        private val search: SearchFragment
    ) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
            if (!showSearch) KeyboardUtils.hide(search.binding.searchBox)
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
        }
    }

    /**
     * Hides the toolbar title once a shrinking height animation ends, which pairs with
     * animateResultsHeight showing it when growing.
     */
    class SearchFragmentHeightListener(
        val from: Int,
        val to: Int,
        private val search: SearchFragment
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            if (from > to) search.binding.toolbarTitle.hide()
        }
        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationStart(animator: Animator) {
        }
    }

}
