/*
 * Holds the push-tag selection for the onboarding screen and reports the summed dailyPushes of the
 * selected tags to the attached PushTagCallback. attachView must run first: it sets the lateinit
 * view that updateSelection and refreshDailyCount call, seeds the selection and sends the initial
 * lists. finish then applies the tags, tracks them, sets the completion flag and navigates to
 * startPageUrl.
 */
package onboarding

import android.content.SharedPreferences
import app.bottomnav.BottomNavView
import logging.Logger
import app.navigation.Dispatcher
import app.push.PushTagManager
import app.push2.PushTagCallback
import tabs.EmptyTabConfiguration
import app.theme.ActionBarConfig
import config.MainViewConfig
import se.brinevo.api.config.model.PushTag
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.navigation.NavigationRequest
import tracking.EventTracker

class PushOnboardingPresenter(
    private val pushTagManager: PushTagManager,
    private val configPushTags: List<PushTag>,
    private val tracker: EventTracker,
    private val prefs: SharedPreferences,
    private val startPageUrl: String,
    private val dispatcher: Dispatcher,
) {
    /**
     * Running total of dailyPushes over selectedPushTags, kept in step by updateSelection.
     */
    private var dailyPushCount = 0
    private lateinit var view: PushTagCallback
    private var selectedPushTags = listOf<PushTag>()

    fun attachView(view: PushTagCallback) {
        this.view = view

        // Get tags that the user has already subscribed to, if there are none use the standard tags
        pushTagManager.getSubscribedTags()?.takeIf { it.isNotEmpty() }?.forEach {
            updateSelection(true, it)
        } ?: configPushTags.filter { it.isDefault }.forEach {
            updateSelection(true, it)
        }

        view.onTagsLoaded(selectedPushTags)
        view.onTagsChanged(configPushTags)
    }

    fun finish() {
        pushTagManager.applyTags(selectedPushTags)

        // Sorting the tag names keeps the tracked label the same whatever the selection order; for
        // example, tags b then a give a|b.
        selectedPushTags.map { it.tag }.toSortedSet().apply {
            Logger.debug { "pushTags: $this" }
            tracker.trackEvent("push", "onboarding", joinToString("|"))
        }

        prefs.edit().putBoolean(FLAG_PUSH_ONBOARDING_COMPLETED, true).apply()

        dispatcher.dispatch(
            NavigationRequest.LinkRequest(
                StandardLink(
                    type = Link.Type.STANDARD_SECTION,
                    linkUrl = startPageUrl
                )
            )
        )
    }

    fun createAdapter() = MainViewConfig(
        ActionBarConfig.empty(),
        EmptyTabConfiguration,
        BottomNavView.BottomBarSettings(false)
    )

    fun updateSelection(isCheck: Boolean, pushTag: PushTag) {
        // Checking appends the tag and adds its dailyPushes; unchecking removes every equal entry
        // but subtracts only once. For example, checking tags with 2 and 3 daily pushes gives 5,
        // and then unchecking the first gives 3.
        selectedPushTags = if (isCheck) selectedPushTags + pushTag
        else selectedPushTags.filterNot { it == pushTag }

        dailyPushCount += if (isCheck) pushTag.dailyPushes else 0 - pushTag.dailyPushes
        view.onUnreadCountChanged(dailyPushCount)
    }

    fun refreshDailyCount() = view.onUnreadCountChanged(dailyPushCount)

    companion object {
        const val FLAG_PUSH_ONBOARDING_COMPLETED = "completed_pushes_onboarding"
    }
}
