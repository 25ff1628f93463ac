/*
 * Holds the profile screen's state, building each Profile state from ProfileRepository items and
 * login status and publishing it through uiState. Restore results go out separately as one-shot
 * events. The view model registers with BipNavigator as a Refreshable when created and unregisters
 * in onCleared. setDispatcher must be called before any click handler or openCustomerSupport,
 * because dispatcher is lateinit. A paused flag stops onResume from posting new state while the
 * screen is hidden.
 */
package se.brinevo.lib.content.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.billing.InAppBillingClient
import app.billing.PurchaseResult
import app.bip.BipNavigator
import app.navigation.Dispatcher
import javax.inject.Inject
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import profilelist.ProfileItem
import repository.ProfileRepository
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.gyarados.model.common.link.AppActionLink
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.shared.base.BaseViewModel
import app.entitlement.Refreshable

class ProfileViewModel @Inject constructor(
        private val profileRepository: ProfileRepository,
        private val bipSessionManager: BipNavigator,
        private val inAppBillingClient: InAppBillingClient,
        private val expConfig: ExpConfig
) : BaseViewModel(), Refreshable {

    private lateinit var dispatcher: Dispatcher

    val uiState = MutableLiveData<UiState>()
    val events = SingleLiveEvent<ProfileEvent>()

    init {
        val loggedIn = MutableLiveData(false)
        bipSessionManager.addRefreshable(this)
    }

    sealed class UiState {
        object Loading : UiState()
        data class Profile(val items: List<ProfileItem>, val isLoggedIn: Boolean) : UiState()
    }

    sealed class ProfileEvent {
        object ShowRestoreResultDialog : ProfileEvent()
        object ShowPurchaseDialog : ProfileEvent()
        object DismissDialog : ProfileEvent()
    }

    /**
     * Shows Loading, then classifies the restore results. An empty list gives
     * ShowRestoreResultDialog. A list with at least one Success, for example [error, Success],
     * gives DismissDialog. Otherwise it gives ShowPurchaseDialog.
     */
    private fun restorePurchase() {
        viewModelScope.launch {
            uiState.postValue(UiState.Loading)
            val purchaseResults = inAppBillingClient.restoreSubscriptions()
            val event = when {
                purchaseResults.isEmpty() -> ProfileEvent.ShowRestoreResultDialog
                purchaseResults.any { it is PurchaseResult.Success } -> ProfileEvent.DismissDialog
                else -> ProfileEvent.ShowPurchaseDialog
            }
            // Reloads the list before the dialog event is posted. While paused, uiState stays
            // Loading.
            onResume()
            events.postValue(event)
        }
    }

    fun openCustomerSupport() {
        dispatcher.dispatch(NavigationRequest.LinkRequest(StandardLink(
                type = Link.Type.STANDARD_ARTICLE,
                linkUrl = expConfig.endpoints.customerSupportUrl)))
    }

    fun setDispatcher(dispatcher: Dispatcher) {
        this.dispatcher = dispatcher
    }

    /**
     * Only AppActionLink identifiers get special handling. Every other link is dispatched
     * unchanged as a LinkRequest.
     */
    fun onLinkClicked(link: Link) {
        if (link is AppActionLink) {
            when (link.identifier) {
                Identifier.PURCHASE_RESTORE -> restorePurchase()
                Identifier.DIDOMI -> dispatcher.dispatch(NavigationRequest.ActionRequest(
                        NavigationEvent.OPEN_CMP_SETTINGS))
                else -> dispatcher.dispatch(NavigationRequest.LinkRequest(link))
            }
        } else {
            dispatcher.dispatch(NavigationRequest.LinkRequest(link))
        }
    }

    fun onLoginButtonClicked() {
        uiState.postValue(UiState.Loading)
        // The posted state is applied later, so the current value still holds the login state
        val loggedIn = (uiState.value as? UiState.Profile)?.isLoggedIn == true
        val loginAction = if (loggedIn) NavigationEvent.OPEN_LOGOUT else NavigationEvent.OPEN_LOGIN
        dispatcher.dispatch(NavigationRequest.ActionRequest(loginAction))
    }

    /**
     * The flag is cleared before onResume so the refresh posts, and set only after onPause.
     */
    fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            paused = false
            onResume()
        } else {
            onPause()
            paused = true
        }
    }

    private var paused: Boolean = false

    /**
     * Reposts the repository state, replacing any Loading that onLoginButtonClicked left behind.
     */
    override fun onCancelled() {
        onResume()
    }

    override fun onResume() {
        super.onResume()
        if (!paused) {
            // Both the items and the login state are read from the repository on every resume.
            uiState.postValue(UiState.Profile(profileRepository.getItems(), profileRepository.isLoggedIn()))
        }
    }

    override fun onCleared() {
        super.onCleared()
        bipSessionManager.removeRefreshable(this)
    }
}
