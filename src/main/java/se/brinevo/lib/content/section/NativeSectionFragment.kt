package se.brinevo.lib.content.section

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import app.article.LinkTarget
import app.extensions.onListLoaded
import app.injection.FeatureJudge
import app.module.AppComponent
import app.navigation.Action
import app.navigation.Dispatcher
import app.overlay.bindClickListener
import app.overlay.bindViewClickListeners
import app.overlay.setGone
import app.overlay.setVisible
import app.content.SectionBinder
import app.video.Stream
import config.MainViewConfig
import config.ThemeManager
import consent.CmpView
import javax.inject.Inject
import kotlin.math.pow
import app.content2.FeedItem
import app.content2.NativeSectionAdapter
import app.content2.SectionViewHolder
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import se.brinevo.lib.content.ExpLinearLayoutManager
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.ui.tabbar.ExpTabLayoutContainer

class NativeSectionFragment : ExpFragment() {

    private val list get() = requireView().findViewById<RecyclerView>(R.id.list)
    private val loading_view get() = requireView().findViewById<View>(R.id.loading_view)
    private val error_view get() = requireView().findViewById<View>(R.id.error_view)
    private val swipe_to_refresh get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
    private val error_retry_button get() = requireView().findViewById<View>(R.id.error_retry_button)
    private val error_open_in_browser_button get() = requireView().findViewById<View>(R.id.error_open_in_browser_button)
    private val error_title get() = requireView().findViewById<TextView>(R.id.error_title)
    private val error_text get() = requireView().findViewById<TextView>(R.id.error_text)

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dispatcher: Dispatcher

    @Inject
    lateinit var featureJudge: FeatureJudge

    @Inject
    lateinit var tracker: CmpView

    private var scrollOffset = 0

    lateinit var component: SectionBinder

    private var items: List<FeedItem>? = null
    private val adapter = NativeSectionAdapter(this)

    /**
     * Throws if the fragment has no arguments or no "url" string.
     */
    override val label: String
        get() = requireArguments().getString("url")!!

    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(NativeSectionViewModel::class.java)
    }

    override fun bindNavigator(component: AppComponent) {
        this.component = component.sectionBinderFactory().create(label).apply { injectFragment(this@NativeSectionFragment) }
    }

    /**
     * Adds preloadItemCount to a2(). Without a LinearLayoutManager the base is -100, so the sum
     * stays negative for preload counts under 100 and callers notify nothing.
     */
    private fun getFirstVisibleIndex() =
        ((list.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -100) + featureJudge.preloadDistance

    /**
     * Loading is matched by equality and the others by type. Any other state is ignored.
     */
    private fun handleState(state: NativeSectionViewModel.ViewState) {
        when {
            state == NativeSectionViewModel.ViewState.Loading -> showLoading()
            state is NativeSectionViewModel.ViewState.Error -> showError(state.showExternal, state.title, state.text)
            state is NativeSectionViewModel.ViewState.Section -> showContent(state.content)
        }
    }

    private fun handleRefresh() {
        viewModel.refresh()
    }

    private fun handleRetry(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.reload()
    }

    private fun handleOpenInBrowser(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.openInBrowser()
    }

    private fun submitRequest(request: Action?) {
        if (request != null) {
            viewModel.dispatchRequest(request)
        }
    }

    // Ads

    private fun bindItem(items: List<FeedItem>, index: Int) {
        val item = items[index] as FeedItem.DfpAdItem
        item.ad.load(item.ad, item.adSpace, item.manager)
    }

    private fun notifyVisibleItems() {
        // Notifies every index from 0 up to this value, not only the visible rows. For example,
        // a2() = 3 with preload 2 covers indexes 0..5.
        val lastVisible = getFirstVisibleIndex()
        if (lastVisible >= 0) {
            (0..lastVisible).forEach(::notifyItem)

        }
    }

    private fun notifyCurrentItem() {
        // A negative index means no usable layout manager, or nothing to preload yet.
        if (getFirstVisibleIndex() < 0) {
            return
        }
        notifyItem(getFirstVisibleIndex())
    }

    private fun notifyItem(position: Int) {
        // Before the first showContent there are no items, so scroll callbacks do nothing. The
        // size check below keeps a preloaded index past the end from throwing.
        val items = items ?: return
        if (items.size > position) {
            when (items[position]) {
                is FeedItem.DfpAdItem -> bindItem(items, position)
            }
        }
        if (items.size > position) {
            when (items[position]) {
                is FeedItem.HtmlWidgetItem -> bindAdItem(items, position)
            }
        }
    }

    private fun bindAdItem(items: List<FeedItem>, position: Int) {
        val item = items[position] as FeedItem.HtmlWidgetItem
        // A widget missing from loadedWidgets counts as not loaded. Loaded widgets are never
        // rendered twice.
        val loaded = item.manager.loadedWidgets()[item.identifier] ?: false
        if (loaded) return

        val handle = item.manager.createView(item.identifier, this) { target ->
            view?.performClick()
            viewModel.resolveAndNavigate(target)
        }
        item.manager.render(handle, item.url, item.html, item.identifier)
    }

    /**
     * Handle tab reselect on current fragment and attach listener.
     */
    private fun updateTabReselect(hidden: Boolean) {
        // Hidden fragments get a no-op reselect listener, so a tab reselect only scrolls the list
        // of the fragment being shown.
        if (!hidden) {
            // Send tracker info for the current page
            viewModel.trackingInfo()?.let { model ->
                requireActivity().findViewById<ExpTabLayoutContainer>(R.id.tab_layout_container).setTrackingInfo(model)
            }

            // Add reselected listener
            requireActivity().findViewById<ExpTabLayoutContainer>(R.id.tab_layout_container).setTabReselectedListener {
                list.t1(0)
            }
        } else {
            // Replace the reselected listener with a no-op when currently not visible
            requireActivity().findViewById<ExpTabLayoutContainer>(R.id.tab_layout_container).setTabReselectedListener(NoOpReselectListener)
        }
    }

    private object NoOpReselectListener : () -> Unit {
        override fun invoke() {
            // Do nothing
        }
    }

    private fun setupClickListener() {
        list.bindClickListener { vh ->
            when (vh) {
                is SectionViewHolder.FlashViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.CarouselViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.LinkedImageViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.TeaserFullSizeViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.Teaser2033ViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.Teaser6680ViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.Teaser5050ViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.AdTeaserViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.LatestArticleViewHolder -> submitRequest(vh.navigation)
                is SectionViewHolder.HtmlWidgetViewHolder -> vh.pendingTarget?.let(viewModel::resolveAndNavigate)
            }
        }
    }

	private fun setupViewHolderListener() {
		list.bindViewClickListeners(R.id.video_headline, R.id.change_settings_button) { vh, viewId ->
			when (vh) {
				is SectionViewHolder.InlineVideoViewHolder -> submitRequest(vh.navigation)
				is SectionViewHolder.NoConsentViewHolder -> if (viewId == R.id.change_settings_button) {
					dispatcher.dispatch(NavigationRequest.ActionRequest(NavigationEvent.OPEN_CMP_SETTINGS))
				}
			}
		}
	}

    fun showLoading() {
        loading_view.setVisible()
        error_view.setGone()
    }

    val isTablet get() = context?.resources?.getBoolean(R.bool.is_tablet) ?: false

    override val navigator: MainViewConfig
        get() {
            ThemeManager.updateSpec(context, label)
            return viewModel.buildHeaderModel()
        }

    fun loadStream(stream: Stream, isPreRoll: Boolean) {
        NavigationRequest.FullscreenVideoRequest(stream.uri, stream.info.video.title, LinkTarget.LinkUrl(stream.uri)).apply {
            // Marks whether the fullscreen request plays a preroll or the content itself.
            source = if (isPreRoll) "preroll" else "content"
        }.run(viewModel::dispatchRequest)
    }

    /**
     * The view model is lazy, so this first access needs viewModelFactory already injected. The
     * dispatcher is set before the view model starts observing the lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setDispatcher(dispatcher)
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ThemeManager
            .wrapInflater(context, inflater, label)
            .inflate(R.layout.fragment_section, container, false)

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateTabReselect(hidden)
        viewModel.setHidden(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.viewState().observe(viewLifecycleOwner, Observer(this::handleState))

        swipe_to_refresh.setOnRefreshListener(this::handleRefresh)

        list.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This is a running sum of dy and can drift below zero, which updateScrollPosition
                // clamps.
                scrollOffset += dy
                notifyCurrentItem()
            }
        })

        // setRecyclerView(list) runs before the adapter and layout manager are attached.
        setRecyclerView(list)

        list.adapter = adapter
        list.layoutManager = ExpLinearLayoutManager(context)
        error_retry_button.setOnClickListener(this::handleRetry)
        error_open_in_browser_button.setOnClickListener(this::handleOpenInBrowser)

        setupClickListener()
        setupViewHolderListener()
    }

    fun updateScrollPosition() {
        // Keeps the pow base non-negative, because a negative base with a fractional exponent
        // yields NaN.
        if (scrollOffset <= 0) {
            scrollOffset = 0
        }

        val power = 2.200638
        val scale = 44336.99
        val base = 21.234008
        val offset = 3.671662

        // The further the list has been scrolled, the faster it scrolls back to the top
        val duration: Double = base / (1 + (scrollOffset / scale).pow(power)) + offset

        val customSmoothScroller = SpeedScroller(duration, list.context)
        customSmoothScroller.targetPosition = 0
        list.layoutManager?.startSmoothScroll(customSmoothScroller)
    }

    private class SpeedScroller(
        private val speedPerInch: Double,
        context: Context
    ) : LinearSmoothScroller(context) {

        /**
         * LinearSmoothScroller expects milliseconds per pixel. At 480 dpi, 24.91 ms per inch gives
         * about 0.052 ms per pixel.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return speedPerInch.toFloat() / displayMetrics.densityDpi
        }
    }

    fun showContent(content: List<FeedItem>) {
        swipe_to_refresh.isRefreshing = false
        error_view.setGone()
        loading_view.setGone()

        // items is set before the adapter gets the list, so notifyItem indexes the same content
        // the adapter shows.
        items = content
        adapter.setItems(content)

        // Ad and widget items at the top are notified through onListLoaded rather than directly.
        list.onListLoaded(::notifyVisibleItems)

        viewModel.trackingInfo()?.let { model ->
            requireActivity().findViewById<ExpTabLayoutContainer>(R.id.tab_layout_container).setTrackingInfo(model)
        }

        restoreScrollPosition()
    }

    /**
     * title and text are string resource ids passed to setText.
     */
    fun showError(showExternal: Boolean, title: Int, text: Int) {
        swipe_to_refresh.isRefreshing = false
        loading_view.setGone()
        error_view.setVisible()

        val openInBrowser = error_open_in_browser_button

        if (showExternal) {
            openInBrowser.setVisible()
        } else {
            openInBrowser.setGone()
        }

        error_title.setText(title)
        error_text.setText(text)
    }

}
