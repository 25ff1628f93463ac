/*
 * Shows a list of legal-info links. The view model loads the data and publishes it as state,
 * renderState hands the items to the adapter, and a click on a link row goes back to the view
 * model for navigation. Injection in bindNavigator must fill viewModelFactory and dispatcher
 * before the lazy viewModel is first read. onCreate then wires the dispatcher and lifecycle before
 * the view exists, and hiding the fragment is forwarded so loading can pause and resume.
 */
package se.brinevo.lib.content.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import config.MainViewConfig
import recyclerview.decoration.DividerItemDecoration
import app.module.AppComponent
import app.navigation.Dispatcher
import app.overlay.bindClickListener
import javax.inject.Inject
import legalinfo.LegalInfoAdapter
import legalinfo.LegalInfoViewHolder
import ids.ViewIds
import se.brinevo.api.config.model.Identifier
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import tracking.AnalyticsTracker

/**
 * Fragment used to present legal info to the user.
 */
class LegalInfoFragment : ExpFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dispatcher: Dispatcher

    @Inject
    lateinit var subscriptions: AnalyticsTracker

    override val label: String
        get() = Identifier.LEGAL_INFO.parameterName

    private val adapter = LegalInfoAdapter()
    /**
     * Created on first access, so it depends on viewModelFactory already being injected; reading
     * it earlier throws for an uninitialised lateinit property.
     */
    private val viewModel: LegalInfoViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(LegalInfoViewModel::class.java)
    }

    override fun bindNavigator(component: AppComponent) {
        component.legalInfoComponent().create().injectMembers(this)
    }

    override val navigator: MainViewConfig?
        get() = viewModel.toolbarConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any click reaches navigateTo, which uses the view model's lateinit
        // dispatcher.
        viewModel.attachDispatcher(dispatcher)
        // Registers the view model with the fragment's lifecycle so it receives the lifecycle
        // callbacks, including the resume that starts loading.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_legal_info, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewModel.setHidden(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // renderState never touches a dead view.
        viewModel.state.observe(viewLifecycleOwner) { renderState(it) }
        requireView().findViewById<RecyclerView>(ViewIds.legal_list).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.legal_list).addItemDecoration(
            DividerItemDecoration(
                requireContext()
            )
        )

        // Only link rows navigate; other rows are ignored, as are link rows whose navigationLink
        // is null.
        requireView().findViewById<RecyclerView>(ViewIds.legal_list).bindClickListener { clickedViewHolder ->
            if (clickedViewHolder is LegalInfoViewHolder.LinkViewHolder) {
                clickedViewHolder.navigationLink?.let { viewModel.navigateTo(it) }
            }
        }
    }

    private fun renderState(state: LegalInfoViewModel.ViewState) {
        adapter.setItems(state.items)
    }

}
