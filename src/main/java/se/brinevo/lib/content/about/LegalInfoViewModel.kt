/*
 * Fetches legal info from the content API on resume, flattens its sections into list items and
 * posts them as ViewState for the fragment, while errors go to the crash reporter. The hidden flag
 * stops loading while the fragment is hidden. The dispatcher must be attached before navigateTo is
 * called.
 */
package se.brinevo.lib.content.about

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import config.MainViewConfig
import app.navigation.Dispatcher
import app.overlay.CrashReporter
import legalinfo.LegalInfoItem as LegalInfoListItem
import app.article.ContentApi
import se.brinevo.api.gyarados.model.legalInfo.LegalInfo
import se.brinevo.launcher.sport.R
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.shared.base.BaseViewModel
import tabs.EmptyTabConfiguration
import app.theme.ActionBarColors
import app.theme.ActionBarConfig

/**
 * ViewModel that is responsible for loading and processing the users legal info.
 */
class LegalInfoViewModel(
        private val api: ContentApi,
        private val actionBarColorProvider: ActionBarColors
): BaseViewModel() {

    private lateinit var dispatcher: Dispatcher

    val state = MutableLiveData<ViewState>()

    private var hidden = false

    val toolbarConfig: MainViewConfig
        get() = MainViewConfig(
            actionBarConfig = ActionBarConfig.fromProviderWithTitleRes(
                provider = actionBarColorProvider,
                titleRes = R.string.toolbar_title_legal_info
            ),
            tabBarConfig = EmptyTabConfiguration
        )

    /**
     * Pauses or resumes loading based on [hidden].
     */
    fun setHidden(hidden: Boolean) {
        // Order matters: hidden is cleared before onResume so its check lets loadLegalInfo run,
        // and it is set only after onPause when hiding.
        if(!hidden) {
            this.hidden = false
            onResume()
        } else {
            onPause()
            this.hidden = true
        }
    }

    fun attachDispatcher(dispatcher: Dispatcher) {
        this.dispatcher = dispatcher
    }

    /**
     * Passes [navigationLink] to the dispatcher.
     */
    fun navigateTo(navigationLink: NavigationRequest.LinkRequest) {
        dispatcher.dispatch(navigationLink)
    }

    override fun onResume() {
        super.onResume()
        if(!hidden) {
            loadLegalInfo()
        }
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread, since setValue must be
     * called there; the subscription is kept in disposables.
     */
    private fun loadLegalInfo() {
        val result = api.getLegalInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { mapToState(it) },
                { handleError(it) }
            )
        disposables.add(result)
    }

    private fun mapToState(info: LegalInfo) {
        // Each section becomes its links followed by a divider, trailing dividers are dropped, and
        // a footer is appended. Example: sections [a1, a2] and [b1] give a1, a2, divider, b1,
        // divider, which becomes a1, a2, divider, b1, footer. No sections gives just the footer.
        val items = info.sections.flatMap { section ->
            section.items.map { LegalInfoListItem.LinkItem(it.title, it.link) } + LegalInfoListItem.DividerItem
        }.dropLastWhile { it is LegalInfoListItem.DividerItem } + LegalInfoListItem.FooterItem
        state.setValue(ViewState(items))
    }

    private fun handleError(e: Throwable) {
        CrashReporter.report(e)
    }

    data class ViewState(val items: List<LegalInfoListItem>)

}
