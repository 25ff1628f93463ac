/*
 * Shows the profile screen: a list of profile items, a progress indicator and a login/logout
 * button, all driven by ProfileViewModel. The fragment renders the view model's uiState and turns
 * its one-shot events into billing dialogs. Clicks on link rows and on the button go back to the
 * view model, which routes them through the injected Dispatcher. Injection through bindNavigator
 * has to happen before the view model is first read, because creating it needs both
 * viewModelFactory and dispatcher.
 */
package se.brinevo.lib.content.profile

import app.theme.ActionBarColors
import app.theme.ActionBarConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.billing.BillingDialogCreator
import config.MainViewConfig
import config.ThemeManager
import consent.CmpView
import app.navigation.Dispatcher
import app.overlay.bindClickListener
import app.module.AppComponent
import javax.inject.Inject
import profilelist.ProfileAdapter
import profilelist.ProfileItem
import profilelist.ProfileViewHolder
import se.brinevo.api.config.model.Identifier
import androidx.recyclerview.widget.RecyclerView
import android.widget.Button
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import tabs.EmptyTabConfiguration

class ProfileFragment : ExpFragment() {

    /**
     * These getters call requireView on every read, so they work only while the view exists and
     * throw once it has been destroyed.
     */
    private val list get() = requireView().findViewById<RecyclerView>(R.id.list)
    private val login_button get() = requireView().findViewById<Button>(R.id.login_button)
    private val progress get() = requireView().findViewById<View>(R.id.progress)

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var billingDialogCreator: BillingDialogCreator
    @Inject
    lateinit var dispatcher: Dispatcher
    @Inject
    lateinit var pageTracker: CmpView
    @Inject
    lateinit var actionBarColorProvider: ActionBarColors

    /**
     * Created on first read, which is onCreate at the latest. The dispatcher is handed over at
     * that point because the view model's click handlers and openCustomerSupport depend on it.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[ProfileViewModel::class.java].apply { setDispatcher(dispatcher) }
    }

    override val label: String get() = Identifier.PROFILE.parameterName
    /**
     * Every read refreshes the theme spec and replaces the injected actionBarColorProvider with
     * colors built from it. For example, if accent equals backgroundColor, titleColor is used in
     * the first slot, so that color differs from the background.
     */
    override val navigator: MainViewConfig
        get() {
            ThemeManager.updateSpec(context)
            val spec = ThemeManager.currentSpec

            // Use the highlight color when the default color is the same as the dark color
            val routeId = if (spec.accent == spec.backgroundColor) spec.titleColor else spec.accent

            actionBarColorProvider = ActionBarColors(routeId, spec.titleColor, spec.backgroundColor)
            return MainViewConfig(
                    ActionBarConfig.fromProviderWithBorder(actionBarColorProvider, R.string.profile_title, ActionBarConfig.NavigationMode.Up),
                    EmptyTabConfiguration)
        }

    override fun bindNavigator(component: AppComponent) {
        component.fragmentComponent.injector.inject(this)
    }

    private val profileAdapter = ProfileAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the view model observe this fragment's lifecycle.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            ThemeManager.wrapInflater(context, inflater).inflate(R.layout.fragment_profile, container, false)

    /**
     * Forwards visibility changes so the view model can stop and restart its list refreshes while
     * the fragment is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewModel.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading shows only the spinner. Profile hides the spinner, replaces the list and
        // relabels the button.
        viewModel.uiState.observe(viewLifecycleOwner) {
            when (it) {
                is ProfileViewModel.UiState.Loading -> showProgress(true)
                is ProfileViewModel.UiState.Profile -> showProfile(it.items, it.isLoggedIn)
            }
        }

        // Maps restore outcomes to dialogs. A success result shows the success dialog, an empty
        // restore shows the no-items dialog, and anything else shows the error dialog. The last
        // two offer a contact action that opens customer support.
        viewModel.events.observe(viewLifecycleOwner) {
            when (it) {
                is ProfileViewModel.ProfileEvent.DismissDialog ->
                    billingDialogCreator.showRestoreSuccessDialog()
                is ProfileViewModel.ProfileEvent.ShowRestoreResultDialog ->
                    billingDialogCreator.showRestoreNoItemsDialog(contactAction = { _, _ -> viewModel.openCustomerSupport() })
                is ProfileViewModel.ProfileEvent.ShowPurchaseDialog ->
                    billingDialogCreator.showRestoreErrorDialog(contactAction = { _, _ -> viewModel.openCustomerSupport() })
            }
        }

        list.adapter = profileAdapter

        // Only link rows react to clicks, and only when their link is not null.
        list.bindClickListener { holder ->
            if (holder is ProfileViewHolder.LinkViewHolder) {
                holder.link?.let { viewModel.onLinkClicked(it) }
            }
        }

        login_button.setOnClickListener { viewModel.onLoginButtonClicked() }
    }

    private fun showProgress(show: Boolean) {
        // INVISIBLE rather than GONE keeps the spinner's layout space, so the surrounding views do
        // not shift.
        progress.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showProfile(items: List<ProfileItem>, loggedIn: Boolean) {
        showProgress(false)
        profileAdapter.submitList(items)
        // The button label follows the login state: when logged in, it offers to log out.
        login_button.setText(if (loggedIn) R.string.log_out_prompt else R.string.log_in_prompt)
    }

}
