/*
 * Shows a paywall in a bottom sheet: the view model loads the paywall named by the "url" argument,
 * and its Paywall state fills a RecyclerView through ProductListAdapter. Taps on product rows,
 * link spans and the buy and login buttons go from the list back to the view model as option
 * updates, navigation requests or purchases. The view model can close the sheet through
 * dismissedState, and a flag shared by that observer, onConfigurationChanged and onDismiss decides
 * whether a dismiss is reported back. viewModelFactory must be set before onCreate first reads the
 * lazy view model.
 */
package app.paywall

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import config.MainViewConfig
import config.ThemeManager
import app.extensions.ActionResolver
import app.feed.items.ArticleViewHolder
import app.feed.items.ProductListAdapter
import app.injection.BaseBottomSheetFragment
import app.module.AppComponent
import app.overlay.bindChildClickListeners
import app.overlay.bindSpanClicks
import app.overlay.bindViewClickListeners
import app.overlay.setGone
import ids.ViewIds
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.launcher.sport.R
import se.brinevo.lib.content.ExpLinearLayoutManager
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.ui.paywall.PaywallSheetViewModel
import styledtext.LinkSpan

class PaywallSheetFragment : BaseBottomSheetFragment() {
    /**
     * Built on first read and scoped to this fragment; a read before viewModelFactory is assigned
     * throws, because that property is lateinit.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[PaywallSheetViewModel::class.java]
    }

    /*
     * Set when the sheet is dismissed by the view model or when the
     * configuration changes, so that the next dismiss does not call the
     * view model's onDismiss.
     */
    private var skipDismissCallback = false

    private val adapter = ProductListAdapter(this)
    override val navigator: MainViewConfig?
        get() = null

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val stateObserver = Observer<PaywallSheetViewModel.ViewState> {
        handleViewState(it)
    }

    /**
     * The "url" argument, or an empty string when there are no arguments or no such key; onCreate
     * passes it to both setTheme and getPaywall.
     */
    override val label: String
        get() = arguments?.getString("url") ?: ""

    override fun injectComponent(component: AppComponent) {
        component.paywallComponentBuilder().create().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the view model as a lifecycle observer lets it follow this fragment's
        // lifecycle; the theme is set before the paywall is requested.
        lifecycle.addObserver(viewModel)
        viewModel.setTheme(label)
        viewModel.getPaywall(label)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localizedInflater = ThemeManager.wrapInflater(context, inflater)
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return localizedInflater.inflate(R.layout.fragment_paywall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed. A
        // true value marks the coming dismiss as started by the view model.
        viewModel.dismissedState.observe(viewLifecycleOwner) {
            if (it) {
                skipDismissCallback = true
                dismiss()
            }
        }
        viewModel.paywallState.observe(viewLifecycleOwner, stateObserver)
        // The adapter is attached before the bind calls, which each look the list up again through
        // requireView.
        view.findViewById<RecyclerView>(ViewIds.bottom_sheet_list).adapter = adapter
        view.findViewById<RecyclerView>(ViewIds.bottom_sheet_list).layoutManager =
            ExpLinearLayoutManager(requireContext())

        bindButtonActions()
        bindLinkClicks()
        bindProductList()
        setPeekHeightFraction(1.25)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!skipDismissCallback) {
            viewModel.onDismiss()
        }
        // Cleared after every dismiss, so one set flag skips only one report; a flag set by
        // onConfigurationChanged stays until the next dismiss and suppresses that one.
        skipDismissCallback = false
    }

    private fun bindProductList() {
        // Only taps on paywall_list_product inside PayWallViewHolder rows count; the row's item
        // and adapter position go to updateItemOption.
        requireView().findViewById<RecyclerView>(ViewIds.bottom_sheet_list).bindChildClickListeners(
            R.id.paywall_list_product
        ) { viewHolder, position ->
            if (viewHolder is ArticleViewHolder.PayWallViewHolder) {
                viewModel.updateItemOption(viewHolder.getItem(), position)
            }
        }
    }

    private fun bindLinkClicks() {
        requireView().findViewById<RecyclerView>(ViewIds.bottom_sheet_list).bindSpanClicks {
            // Only LinkSpan taps are handled; a null result from ActionResolver.resolve does
            // nothing, otherwise the resolved URL is sent on as an EXTERNAL link.
            if (it is LinkSpan) {
                ActionResolver.resolve(
                    it.link,
                    "text-link"
                )?.let { request ->
                    viewModel.navigate(
                        NavigationRequest.LinkRequest(
                            StandardLink(
                                Link.Type.EXTERNAL,
                                request.link.linkUrl
                            )
                        )
                    )
                }
            }
        }
    }

    private fun bindButtonActions() {
        requireView().findViewById<RecyclerView>(ViewIds.bottom_sheet_list)
            .bindViewClickListeners(
                R.id.paywall_button_buy,
                R.id.paywall_button_login
            ) { viewHolder, viewId ->
                if (viewHolder is ArticleViewHolder.PayWallViewHolder) {
                    when (viewId) {
                        R.id.paywall_button_buy -> {
                            // With no selected plan the buy tap does nothing; when the paywall
                            // sets showLogin, it opens sign-up instead of buying.
                            viewHolder.getItem().currentlySelectedPlan?.let { option ->
                                if (viewHolder.getItem().payWall.showLogin) {
                                    viewModel.handleRequest(
                                        NavigationRequest.ActionRequest(
                                            NavigationEvent.OPEN_SIGN_UP
                                        )
                                    )
                                } else {
                                    viewModel.purchaseSubscription(
                                        option,
                                        viewHolder.getItem().payWall.orderInfo,
                                        null
                                    )
                                }
                            }
                        }

                        R.id.paywall_button_login -> {
                            viewModel.handleRequest(
                                NavigationRequest.ActionRequest(
                                    NavigationEvent.OPEN_LOGIN
                                )
                            )
                        }
                    }
                }
            }
    }

    private fun handleViewState(page: PaywallSheetViewModel.ViewState?) {
        // Only the Paywall state is acted on; other states and null leave the list and progress
        // view as they are. The whole list is redrawn and the progress view is hidden once content
        // arrives.
        when (page) {
            is PaywallSheetViewModel.ViewState.Paywall -> {
                adapter.setItems(page.content)
                adapter.notifyDataSetChanged()
                requireView().findViewById<View>(ViewIds.progress).setGone()
            }
            else -> Unit
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        skipDismissCallback = true
        viewModel.enableAuth()
    }
}
