/*
 * Runs a feedback dialog as a small state machine on view.state. From HELLO, yes moves to RATE and
 * no moves to FEEDBACK. In RATE or FEEDBACK either answer dismisses the dialog, and yes first
 * dispatches navigation to the Play Store or to the customer support article. Every step is
 * tracked under menu_feedback_view. attach must come before the click handlers, because view is
 * lateinit.
 */
package app.feedback

import android.content.SharedPreferences
import app.navigation.Dispatcher
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.lib.navigation.NavigationEvent
import se.brinevo.lib.navigation.NavigationRequest
import se.brinevo.lib.ui.menu.feedback.FeedbackDialog
import tracking.EventTracker

class FeedbackPresenter(
    private val dispatcher: Dispatcher,
    private val sharedPrefs: SharedPreferences,
    private val tracker: EventTracker,
    private val expConfig: ExpConfig
) {

    private lateinit var view: FeedbackDialog

    fun attach(view: FeedbackDialog) {
        this.view = view
        // Records a show event with an empty label each time attach runs.
        tracker.trackEvent("menu_feedback_view", "feedback_show", "")
    }

    private fun dismissFeedbackView() {
        // Stores false under MENU_FEEDBACK_VIEW with apply, which writes asynchronously, and then
        // closes the view.
        sharedPrefs.edit().putBoolean("MENU_FEEDBACK_VIEW", false).apply()
        view.close()
    }

    private fun trackEvent(action: String, label: String) {
        tracker.trackEvent("menu_feedback_view", action, label)
    }

    fun onNoClicked() {
        when (view.state) {
            // HELLO only changes state and does not close, so the same dialog goes on to its
            // second question.
            FeedbackDialog.FeedbackState.HELLO -> {
                view.state = FeedbackDialog.FeedbackState.FEEDBACK
                trackEvent("feedback_like", "no")
            }

            FeedbackDialog.FeedbackState.RATE -> {
                dismissFeedbackView()
                trackEvent("feedback_rate", "no")
            }

            FeedbackDialog.FeedbackState.FEEDBACK -> {
                dismissFeedbackView()
                trackEvent("feedback_form", "no")
            }
        }
    }

    fun onYesClicked() {
        when (view.state) {
            FeedbackDialog.FeedbackState.HELLO -> {
                view.state = FeedbackDialog.FeedbackState.RATE
                trackEvent("feedback_like", "yes")
            }

            FeedbackDialog.FeedbackState.RATE -> {
                // In each yes branch, navigation is dispatched first, then the dialog is
                // dismissed, and tracking comes last.
                dispatcher.dispatch(
                    NavigationRequest.ActionRequest(NavigationEvent.OPEN_PLAY_STORE)
                )
                dismissFeedbackView()
                trackEvent("feedback_rate", "yes")
            }

            FeedbackDialog.FeedbackState.FEEDBACK -> {
                dispatcher.dispatch(
                    NavigationRequest.LinkRequest(
                        StandardLink(
                            Link.Type.STANDARD_ARTICLE,
                            expConfig.endpoints.customerSupportUrl
                        )
                    )
                )
                dismissFeedbackView()
                trackEvent("feedback_form", "yes")
            }
        }
    }
}
