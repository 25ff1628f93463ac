/*
 * Connects the push tag screen to PushTagManager. It keeps its own selected tag list and a running
 * sum of their daily pushes, and reports that sum to the view. attachView must run first, because
 * it sets the lateinit view that setTagSelected and refreshTags use. It seeds the selection from
 * the manager's subscribed tags without writing back. Later changes made with sync set send the
 * whole selection to the manager.
 */
package app.push2

import app.push.PushTagManager
import app.theme.ActionBarColors
import app.theme.ActionBarConfig
import config.MainViewConfig
import logging.Logger
import se.brinevo.api.config.model.PushTag
import se.brinevo.launcher.sport.R
import tabs.EmptyTabConfiguration

class PushTagPresenter(
        private val pushTagManager: PushTagManager,
        private val configPushTags: List<PushTag>,
        private val actionBarColorProvider: ActionBarColors
) {

    private lateinit var view: PushTagCallback

    private var selectedTags: List<PushTag> = listOf()

    private var dailyPushCount = 0

    fun attachView(view: PushTagCallback) {
        this.view = view

        val currentTags = pushTagManager.getSubscribedTags()
        Logger.d { "currentTags: $currentTags" }

        // Uses sync false because these tags already come from the manager. Each call reports the
        // running count, so tags with 2 and 3 daily pushes report 2, then 5.
        currentTags.map { setTagSelected(true, it, false) }

        // With no subscribed tags, updateDailyCount never runs, so the view is given 0 here
        // instead.
        if (currentTags.isEmpty()) {
            view.onUnreadCountChanged(0)
        }

        view.onTagsLoaded(currentTags)
        view.onTagsChanged(configPushTags)
    }


    fun createToolbarState(): MainViewConfig {

        val tabConfig = EmptyTabConfiguration

        return MainViewConfig(
                ActionBarConfig.fromProviderWithTitleRes(actionBarColorProvider, R.string.toolbar_title_push_settings),
                tabConfig
        )
    }

    fun onHidden() {
        Logger.d { "onHidden()" }
    }

    fun refreshTags() {
        view.onTagsLoaded(pushTagManager.getSubscribedTags())
    }

    fun setTagSelected(selected: Boolean, pushTag: PushTag, sync: Boolean) {
        selectedTags = if (selected) selectedTags + pushTag else selectedTags.filterNot { it == pushTag }
        updateDailyCount(selected, pushTag)

        if (sync) {
            pushTagManager.applyTags(selectedTags)
            // A deselected tag is also unsubscribed from FCM, in addition to applying the
            // remaining list.
            if (!selected) {
                pushTagManager.unsubscribeFromFcm(pushTag)
            }
        }

    }

    private fun updateDailyCount(selected: Boolean, tag: PushTag) {
        // Nothing stops the count at zero, so removing a tag that was never added makes it go
        // negative.
        dailyPushCount += if (selected) tag.dailyPushes else -tag.dailyPushes
        view.onUnreadCountChanged(dailyPushCount)
    }
}
