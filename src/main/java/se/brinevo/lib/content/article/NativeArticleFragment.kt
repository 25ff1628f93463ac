/*
 * Shows one article, identified by the "url" argument, as a RecyclerView list of feed items
 * supplied by NativeArticleViewModel, and turns clicks on those items into navigation, purchase or
 * toggle calls on the view model. The view model's viewState LiveData decides whether the loading,
 * error or article layout is visible. Its stickyState decides the height of a sticky video player
 * pinned above the list in portrait. bindNavigator must inject the fields before onCreate, because
 * onCreate is the first reader of the lazy viewModel and of dispatcher. Each scroll first preloads
 * the ad or HTML widget item at the lookahead position, then hands an inline video that has
 * reached the top over to the sticky player.
 */
package se.brinevo.lib.content.article

import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.onListLoaded
import app.extensions.ActionResolver
import app.feed.items.ArticleViewHolder.AuthorViewHolder
import app.feed.items.ArticleViewHolder.BackToStartViewHolder
import app.feed.items.ArticleViewHolder.FactBoxViewHolder
import app.feed.items.ArticleViewHolder.HtmlWidgetViewHolder
import app.feed.items.ArticleViewHolder.InlineVideoViewHolder
import app.feed.items.ArticleViewHolder.NoConsentViewHolder
import app.feed.items.ArticleViewHolder.PayWallViewHolder
import app.feed.items.ArticleViewHolder.PushViewHolder
import app.feed.items.ArticleViewHolder.ShareViewHolder
import app.feed.items.ArticleViewHolder.SlideShowViewHolder
import app.feed.items.ArticleViewHolder.TagTeaserViewHolder
import app.feed.items.ArticleViewHolder.TagsViewHolder
import app.feed.items.FeedItem
import app.feed.items.ProductListAdapter
import app.injection.FeatureJudge
import app.module.AppComponent
import app.navigation.Dispatcher
import app.article.LinkTarget.LinkUrl
import app.overlay.bindChildClickListeners
import app.overlay.bindClickListener
import app.overlay.bindSpanClicks
import app.overlay.bindViewClickListeners
import app.overlay.createEndListener
import app.overlay.isVisible
import app.overlay.setGone
import app.overlay.setPaddingTop
import app.overlay.setVisible
import app.overlay.swapViews
import app.video.Stream
import com.google.android.material.floatingactionbutton.FloatingActionButton
import config.MainViewConfig
import config.ThemeManager
import consent.CmpView
import ids.ViewIds
import injection.NativeArticleComponent
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.math.roundToInt
import logging.Logger
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import se.brinevo.lib.content.ExpLinearLayoutManager
import se.brinevo.lib.content.article.NativeArticleViewModel.StickyState.StickyMode.CONFIGURATION_CHANGED
import se.brinevo.lib.content.article.NativeArticleViewModel.StickyState.StickyMode.LARGE
import se.brinevo.lib.content.article.NativeArticleViewModel.StickyState.StickyMode.NONE
import se.brinevo.lib.content.article.NativeArticleViewModel.StickyState.StickyMode.SMALL
import se.brinevo.lib.content.article.NativeArticleViewModel.ViewState
import se.brinevo.lib.content.article.NativeArticleViewModel.ViewState.Article
import se.brinevo.lib.content.article.NativeArticleViewModel.ViewState.Error
import se.brinevo.lib.content.video.InlineVideoView
import se.brinevo.lib.content.video.StickyVideoView
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.navigation.NavigationRequest.ActionRequest
import se.brinevo.lib.navigation.NavigationRequest.FullscreenVideoRequest
import se.brinevo.lib.widget.ExpSwipeRefreshLayout
import styledtext.LinkSpan

class NativeArticleFragment : ExpFragment() {

	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory

	@Inject
	lateinit var dispatcher: Dispatcher

	@Inject
	lateinit var featureJudge: FeatureJudge

	@Inject
	lateinit var articleNavigator: CmpView

	/**
	 * Created on first read, which needs viewModelFactory to be injected already; reading it
	 * earlier throws because the lateinit field is still unset.
	 */
	private val viewModel by lazy { ViewModelProvider(this, viewModelFactory)[NativeArticleViewModel::class.java] }
	/**
	 * Kept so refreshItem can look items up by adapter index; while null, before the first
	 * showItems, every refresh call does nothing.
	 */
	private var items: List<FeedItem>? = null
	/**
	 * Minimum sticky video height: 100dp converted to pixels and rounded, so a display density of
	 * 2.0 gives 200 px.
	 */
	private val thumbnailSizeLazy by lazy { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, resources.displayMetrics).roundToInt() }

	private val adapter = ProductListAdapter(this)

	lateinit var component: NativeArticleComponent

	/**
	 * Both observers are held in fields so onDestroy can remove the exact instances that
	 * onViewCreated registered.
	 */
	private val uiEventObserver = Observer<NativeArticleViewModel.ViewState> { onUiEvent(it) }
	private val stateObserver = Observer<NativeArticleViewModel.StickyState?> { onStickyStateChanged(it) }

	/**
	 * Throws if the "url" argument is missing; the value keys the injected component, the theme
	 * and the header spec.
	 */
	override val label: String
		get() = requireArguments().getString("url")!!

	override fun bindNavigator(component: AppComponent) {
		this.component = component.articleComponentFactory().create(label)
		this.component.inject(this)
	}

	override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The inflater is wrapped with the theme chosen for this label before the layout is
		// inflated.
		val contextView = ThemeManager.wrapInflater(context, inflater, label)
		return contextView.inflate(R.layout.fragment_article, parent, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Observing with viewLifecycleOwner stops updates once the view is destroyed, even though
		// the fragment itself may live on.
		viewModel.viewState.observe(viewLifecycleOwner, uiEventObserver)
		viewModel.stickyState.observe(viewLifecycleOwner, stateObserver)

		// The sticky player receives its video component here, before initStickyView2 can ever
		// make it visible.
		requireView().findViewById<StickyVideoView>(ViewIds.sticky_video).inject(component.videoComponent())
		requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_to_refresh).setOnRefreshListener { this.onRefresh() }
		requireView().findViewById<Button>(ViewIds.error_retry_button).setOnClickListener { this.onRetryClick(it) }
		requireView().findViewById<Button>(ViewIds.error_open_in_browser_button).setOnClickListener { this.onOpenInBrowserClick(it) }
		recyclerView = requireView().findViewById(ViewIds.list)
		requireView().findViewById<RecyclerView>(ViewIds.list).adapter = adapter
		requireView().findViewById<RecyclerView>(ViewIds.list).layoutManager = ExpLinearLayoutManager(requireContext())
		// These listener setups run only after the adapter and layout manager are in place on the
		// list.
		setupScrollListener()
		setupFab()
		setupItemClickListener()
		attachItemClickListener()
		setupChipClickListener()
		attachSpanListener()
	}

	private fun attachSpanListener() {
		// Only link spans inside the article text navigate anywhere
		requireView().findViewById<RecyclerView>(ViewIds.list).bindSpanClicks { span ->
			if (span is LinkSpan) {
				// Links that ActionResolver cannot turn into a request are ignored.
				val resolvedRequest = ActionResolver.resolve(span.link, "text-link") ?: return@bindSpanClicks
				viewModel.dispatchRequest(resolvedRequest)
			}
		}
	}

	private fun attachItemClickListener() {
		// One listener covers all listed child ids; the callback receives the clicked holder and
		// the id, and the holder type picks the action.
		requireView().findViewById<RecyclerView>(ViewIds.list).bindViewClickListeners(
				R.id.share_article,
				R.id.share_article_copy,
				R.id.widget_back_to_start_button,
				R.id.fb_button,
				R.id.slideshow_gallery_icon,
				R.id.paywall_button_buy,
				R.id.paywall_button_login,
				R.id.change_settings_button
		) { holder, id ->

			if (holder is ShareViewHolder) {
				// A ShareViewHolder click on any listed id other than share_article is handled as
				// the copy button.
				if (R.id.share_article == id) {
					viewModel.dispatchRequest(holder.getShareRequest())
				} else {
					viewModel.dispatchRequest(holder.getCopyRequest())
				}
			} else if (holder is BackToStartViewHolder) {
				viewModel.dispatchRequest(holder.request)
			} else if (holder is FactBoxViewHolder) {
				viewModel.toggleFactBox(holder.getItem())
			} else if (holder is SlideShowViewHolder) {
				viewModel.dispatchRequest(holder.createOpenGalleryRequest())
			} else if (holder is PayWallViewHolder) {
				when (id) {
					R.id.paywall_button_buy -> {
						// With no plan selected, the buy button does nothing.
						val subscription = holder.getItem().currentlySelectedPlan
								?: return@bindViewClickListeners
						// When the paywall wants a login, the buy button opens sign-up instead of
						// starting a purchase.
						if (holder.getItem().payWall.showLogin) {
							viewModel.dispatchRequest(NavigationRequest.ActionRequest(NavigationEvent.OPEN_SIGN_UP))
						} else {
							viewModel.purchaseSubscription(subscription, holder.getItem().payWall.orderInfo)
						}
					}

					R.id.paywall_button_login -> viewModel.dispatchRequest(NavigationRequest.ActionRequest(NavigationEvent.OPEN_LOGIN))
				}
			} else if (holder is NoConsentViewHolder) {
				if (id == R.id.change_settings_button) {
					// This request goes straight to the injected dispatcher rather than through
					// viewModel.dispatchRequest.
					dispatcher.dispatch(ActionRequest(NavigationEvent.OPEN_CMP_SETTINGS))
				}
			}
		}
	}

	private fun onStickyStateChanged(state: NativeArticleViewModel.StickyState?) {
		if (state == null) return
		// Landscape ignores sticky state changes; in landscape, showItems and
		// onConfigurationChanged clear the sticky state instead.
		if (isPortrait) updateVideoSize(state)
	}

	private fun updateStickyVideoOnScroll(recyclerView: RecyclerView, dy: Int) {
		// Upward scrolls and landscape return before updateStickyScroll, so only downward movement
		// reaches the sticky scroll offset.
		if (dy < 0 || !isPortrait) return

		val layoutManager = recyclerView.layoutManager as LinearLayoutManager
		val firstVisible = layoutManager.findFirstVisibleItemPosition()
		// With an empty list the first visible position is NO_POSITION, no holder is found, and
		// the type check below fails.
		val firstView = recyclerView.findViewHolderForAdapterPosition(firstVisible)
		if (firstView is InlineVideoViewHolder) {
			if (viewModel.isStickyEligible(firstView.getItem().stream)) {
				val frameLayout = firstView.itemView.findViewById<FrameLayout>(R.id.ad_view)
				val weakReference = WeakReference(view?.findViewById<StickyVideoView>(ViewIds.sticky_video))
				val inlineVideoView = firstView.itemView.findViewById<InlineVideoView>(ViewIds.inline_video)

				// A tap on the sticky player's ad area is forwarded as a click on the inline video
				// view it came from.
				weakReference.get()?.findViewById<FrameLayout>(R.id.ad_view)?.setOnClickListener {
					onInlineAdClick(inlineVideoView, it)
				}
				initStickyView2(firstView.getItem().stream, frameLayout)

				// Runs on every qualifying downward scroll while the video item is first, passing
				// the inline video's current height and the scroll delta.
				viewModel.initStickyState(firstView, firstView.itemView.findViewById<InlineVideoView>(ViewIds.inline_video).height, dy)
			}
		}
		// Runs for every downward scroll in portrait, whether or not an inline video is at the
		// top.
		viewModel.updateStickyScroll(dy)
	}

	private fun onInlineAdClick(inlineVideoView: InlineVideoView, view: View?) {
		inlineVideoView.performClick()
	}

	private fun onUiEvent(event: NativeArticleViewModel.ViewState?) {
		when (event) {
			ViewState.Loading -> showLoading()
			is Error -> showError(event.showOpenInBrowser, event.title, event.text)
			is Article -> showItems(event.content)
			null -> Unit
		}
	}

	// Last visible position plus the configured lookahead, so items just below the screen are prepared too
	private fun getScrollOffset(): Int {
		val recyclerView = view?.findViewById<RecyclerView>(ViewIds.list)
		val manager = recyclerView?.layoutManager as? LinearLayoutManager
		// With no list view or layout manager the fallback -100 keeps the result negative for any
		// small lookahead, which callers treat as nothing to refresh; for example, last visible 5
		// with a preloadDistance of 3 gives 8.
		return (manager?.findLastVisibleItemPosition() ?: -100) + featureJudge.preloadDistance
	}

	/**
	 * Reads the system-wide configuration, not the fragment's own context.
	 */
	private val isPortrait get() = Resources.getSystem().configuration.orientation == ORIENTATION_PORTRAIT

	private fun initStickyView2(stream: Stream, frameLayout: FrameLayout) {
		val existingView = requireView().findViewById<View>(ViewIds.sticky_video)
		// Setup happens only while the sticky player is hidden, so repeated scroll events do not
		// re-attach it.
		if (existingView.isVisible()) return

		Logger.log("VideoLog initStickyView()")

		val weakRef = WeakReference(this)
		val weakStickyVideo = WeakReference(view?.findViewById<StickyVideoView>(ViewIds.sticky_video))

		weakRef.get()?.let { fragment ->
			weakStickyVideo.get()?.let { stickyVideo ->
				stickyVideo.setVisible()
				// The stream's hashCode, as a string, is passed together with this fragment to the
				// player.
				stickyVideo.setLifecycleOwner(fragment, stream.hashCode().toString())
				stickyVideo.attachVideoSurface()
				frameLayout.setOnClickListener {
					onStickyVideoClick(stickyVideo, it)
				}
				// The sticky player's ad_view container and the inline item's frame are swapped
				// using the swapViews extension.
				stickyVideo.findViewById<FrameLayout>(R.id.ad_view)?.swapViews(frameLayout)
				stickyVideo.observeViewModel()
				stickyVideo.openFullscreenVideo = { preRoll ->
					openFullscreenVideo(stream, preRoll)
				}
				// The player reports the padding it needs, and the list's top padding is set to
				// match.
				stickyVideo.updatePadding = { padding ->
					requireView().findViewById<RecyclerView>(ViewIds.list).setPaddingTop(padding)
				}
				// Dismissing the player clears the sticky state, and a player state change sets
				// the view model's sticky mode.
				stickyVideo.dismissListener = {
					viewModel.clearStickyState()
				}
				stickyVideo.stateChangedListener = {
					viewModel.setStickyMode(it)
				}
			}
		}
	}

	private fun onStickyVideoClick(stickyVideo: StickyVideoView, view: View?) {
		stickyVideo.performClick()
	}

	private fun onRefresh() {
		viewModel.refreshArticle()
	}

	private fun onRetryClick(view: View) {
		viewModel.loadArticle()
	}

	private fun onOpenInBrowserClick(view: View) {
		viewModel.openInBrowser()
	}

	private fun bindAdItem(items: List<FeedItem>, j: Int) {
		// The cast relies on refreshItem having checked the item type; any other item would throw
		// ClassCastException.
		val item = items[j] as FeedItem.DfpAdItem
		item.ad.preload(item.ad, item.adSpace, item.manager)
	}

	/**
	 * Refreshes every index from 0 to the scroll offset inclusive, so an offset of 8 visits 9
	 * indices; indices past the list end are skipped by refreshItem.
	 */
	private fun refreshVisibleItems() {
		val min = 0
		val max = getScrollOffset()
		if (max < 0) return

		var i = min
		while (i <= max) {
			refreshItem(i)
			i++
		}
	}

	private fun refreshCurrentPosition() {
		// Only the single item at the lookahead position is refreshed, which is enough while
		// scrolling one step at a time.
		if (getScrollOffset() < 0) return
		refreshItem(getScrollOffset())
	}

	private fun refreshItem(index: Int) {
		val itemList = items ?: return
		// The size checks make indices beyond the current list a no-op.
		if (itemList.size > index && itemList[index] is FeedItem.DfpAdItem) {
			bindAdItem(itemList, index)
		}

		if (itemList.size > index && itemList[index] is FeedItem.HtmlWidgetItem) {
			bindInteractiveItem(itemList, index)
		}
	}

	private fun bindInteractiveItem(items: List<FeedItem>, j: Int) {
		val item = items[j] as FeedItem.HtmlWidgetItem
		// A widget whose identifier is already marked true in the manager's states is skipped, so
		// scrolling does not reload it.
		if (item.manager.states[item.identifier] == true) return

		// Link taps inside the widget first perform a click on the fragment view, then are
		// resolved by the view model.
		val handler = item.manager.obtain(item.identifier, this) { link ->
			view?.performClick()
			viewModel.resolveLink(link)
		}

		item.manager.load(handler, item.url, item.html, item.identifier)
	}

	private fun setupFab() {
		val weakArticleFragment = WeakReference(this)
		// The floating button belongs to the activity, so its icon and listener are reset here and
		// again when the fragment is unhidden.
		requireActivity().findViewById<FloatingActionButton>(ViewIds.fab).setImageResource(R.drawable.ic_share)
		requireActivity().findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener { v -> this.onFabClick(weakArticleFragment, v) }
	}

	private fun onFabClick(fragmentReference: WeakReference<NativeArticleFragment>, v: View) {
		// The listener holds the fragment only weakly; once it is collected, a tap does nothing.
		fragmentReference.get()?.viewModel?.shareArticle()
	}

	private fun updateVideoSize(state: NativeArticleViewModel.StickyState) {
		// SMALL is final until the mode changes, so no further resizing happens.
		if (state.mode == SMALL) return
		// LARGE applies the full height once, then resets the mode to NONE so later scrolls shrink
		// from there.
		if (state.mode == LARGE) {
			requireView().findViewById<StickyVideoView>(ViewIds.sticky_video).applyStickyHeight(state.maxStickyHeight, state.maxStickyHeight)
			viewModel.setStickyMode(NONE)
			return
		}
		// Height shrinks with scroll but never below the thumbnail size; with a 200 px thumbnail
		// and a 600 px max, scrolling 250 gives 350, and scrolling 500 gives 100, which is clamped
		// to 200.
		val videoLayoutHeight = Math.max(thumbnailSizeLazy, state.maxStickyHeight - state.scrollMovementY)
		// After a configuration change the player is drawn at thumbnail size, whatever the scroll
		// gives.
		val size = if (state.mode == CONFIGURATION_CHANGED) thumbnailSizeLazy else videoLayoutHeight
		requireView().findViewById<StickyVideoView>(ViewIds.sticky_video).applyStickyHeight(size, state.maxStickyHeight)
		// The switch to SMALL and the description depend on the scroll-derived height, not on the
		// size actually applied.
		if (videoLayoutHeight == thumbnailSizeLazy) {
			requireView().findViewById<StickyVideoView>(ViewIds.sticky_video).setDescription(state.description)
			viewModel.setStickyMode(SMALL)
		}
	}

	private fun setupScrollListener() {
		requireView().findViewById<RecyclerView>(ViewIds.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				// Ad and widget preloading runs before the sticky video update on every scroll
				// event.
				refreshCurrentPosition()
				updateStickyVideoOnScroll(recyclerView, dy)
			}
		})
	}

	private fun setupItemClickListener() {
		requireView().findViewById<RecyclerView>(ViewIds.list).bindClickListener { holder ->
			if (holder is AuthorViewHolder) {
				viewModel.dispatchRequest(holder.getLinkRequest())
			} else if (holder is TagTeaserViewHolder) {
				viewModel.dispatchRequest(holder.linkRequest)
			} else if (holder is HtmlWidgetViewHolder) {
				// The holder hands over its pending request only once; a null request means the
				// click is ignored.
				val request = holder.consumeNavigationRequest()
				if (request != null) {
					viewModel.resolveLink(request)
				}
			} else if (holder is PushViewHolder) {
				holder.showToggleToast()
				viewModel.togglePushOnboarding(holder.getItem())
			} else if (holder is SlideShowViewHolder) {
				viewModel.updateSlideShowItem(holder.getItem(), holder.getCurrentPosition())
			}
		}
	}

	private fun setupChipClickListener() {
		val viewId1 = R.id.tags_list_chips
		val viewId2 = R.id.paywall_list_product
		// Child clicks report the index of the tapped child, used here as the tag index or the
		// selected paywall product.
		requireView().findViewById<RecyclerView>(ViewIds.list).bindChildClickListeners(viewId1, viewId2) { holder, index ->
			if (holder is TagsViewHolder) {
				viewModel.dispatchRequest(holder.getTagLink(index))
			} else if (holder is PayWallViewHolder) {
				viewModel.updateExitItem(holder.getItem(), index)
			}
		}
	}

	fun showItems(items: List<FeedItem>) {
		this.items = items
		adapter.setItems(items)

		// Ad and widget items are preloaded only after the list has laid out the new items.
		requireView().findViewById<RecyclerView>(ViewIds.list).onListLoaded { this.refreshVisibleItems() }
		// After the 420 ms fade the overlay is hidden, and its alpha is restored to 1, so the next
		// showLoading shows it fully opaque; the view check skips this if the view is gone by
		// then.
		requireView().findViewById<View>(ViewIds.loading_layout).animate().alpha(0.0f).setDuration(420).createEndListener { _ ->
			view?.let {
				requireView().findViewById<View>(ViewIds.loading_layout).visibility = GONE
				requireView().findViewById<View>(ViewIds.loading_layout).alpha = 1.0f
			}
		}

		requireView().findViewById<View>(ViewIds.no_internet_connection).visibility = GONE
		requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_to_refresh).isRefreshing = false
		requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_to_refresh).isEnabled = true
		restoreScrollPosition()
		// Sticky video is only supported in portrait, so a landscape load clears any sticky state.
		if (!isPortrait) viewModel.clearStickyState()
	}

	fun showError(showOpenInBrowser: Boolean, @StringRes title: Int, @StringRes text: Int) {
		requireView().findViewById<View>(ViewIds.no_internet_connection).visibility = VISIBLE
		requireView().findViewById<View>(ViewIds.loading_layout).visibility = GONE
		requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_to_refresh).isRefreshing = false
		// Pull-to-refresh stays disabled while the error is shown; the retry button reloads
		// instead.
		requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_to_refresh).isEnabled = false
		val errorOpenInBrowserButton = requireView().findViewById<View>(ViewIds.error_open_in_browser_button)
		if (showOpenInBrowser) {
			errorOpenInBrowserButton.setVisible()
		} else {
			errorOpenInBrowserButton.setGone()
		}
		requireView().findViewById<TextView>(ViewIds.error_title).setText(title)
		requireView().findViewById<TextView>(ViewIds.error_text).setText(text)
	}

	fun showLoading() {
		requireView().findViewById<View>(ViewIds.loading_layout).visibility = VISIBLE
		// The view null check guards the two extra updates, even though requireView above would
		// already have thrown without a view.
		view?.let {
			requireView().findViewById<View>(ViewIds.no_internet_connection).visibility = GONE
			requireView().findViewById<ExpSwipeRefreshLayout>(ViewIds.swipe_to_refresh).isEnabled = false
		}
	}

	fun scrollToTop() {
		requireView().findViewById<RecyclerView>(ViewIds.list).scrollToPosition(0)
	}

	override val navigator: MainViewConfig
		get() {
			// Each read of navigator also updates the theme spec for this label as a side effect.
			ThemeManager.updateSpec(context, label)
			return viewModel.buildHeaderState()
		}

	override fun toString(): String {
		val expBundle = arguments
		return "ArticleFragment (" + expBundle?.getString("url") + ")"
	}

	fun openFullscreenVideo(stream: Stream, preRoll: Boolean) {
		FullscreenVideoRequest(stream.uri, stream.info.tracking.videoContext, LinkUrl(stream.uri)).also {
			// The source is "preroll" when the player asked for fullscreen during pre-roll,
			// otherwise "content".
			it.source = if (preRoll) "preroll" else "content"
			viewModel.dispatchRequest(it)
		}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Rotating to landscape drops the sticky state; in-app billing is enabled again on every
		// configuration change.
		if (newConfig.orientation == ORIENTATION_LANDSCAPE) viewModel.clearStickyState()
		viewModel.enableInAppBilling()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// This is the first access to viewModel, so injection through bindNavigator must already
		// have happened.
		viewModel.attachDispatcher(dispatcher)
		lifecycle.addObserver(viewModel)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Detaching the adapter happens only if the view still exists; then both observers are
		// removed explicitly.
		view?.findViewById<RecyclerView>(ViewIds.list)?.adapter = null
		viewModel.stickyState.removeObserver(stateObserver)
		viewModel.viewState.removeObserver(uiEventObserver)
	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		viewModel.setHidden(hidden)
		// When the fragment is shown again, it restores the share icon and listener on the
		// activity's floating button.
		if (!hidden) setupFab()
	}
}
