/*
 * Shows an onboarding screen with a list of push tags the user can toggle, a count badge and an
 * estimation text that depends on that count. bindNavigator injects the presenter and the other
 * dependencies. onViewCreated binds the adapter to the list and attaches this fragment to the
 * presenter. After that, the overridden callbacks receive tag lists and counts, and the button
 * calls presenter.finish and then removes the fragment.
 */
package se.brinevo.lib.onboarding

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import app.module.AppComponent
import app.navigation.Dispatcher
import app.overlay.setGone
import app.overlay.setVisible
import app.permissions.PermissionChecker
import app.push.PushTagManager
import app.push2.PushTagAdapter
import app.push2.PushTagCallback
import config.MainViewConfig
import config.ThemeManager
import onboarding.PushOnboardingPresenter
import se.brinevo.api.config.model.PushTag
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import se.brinevo.lib.navigation.NavigationEvent

class OnboardingPushFragment : ExpFragment(), PushTagCallback {

    @Inject lateinit var dispatcher: Dispatcher
    @Inject lateinit var tracker: PermissionChecker
    @Inject lateinit var preferences: SharedPreferences
    @Inject lateinit var settings: PushTagManager

    /**
     * Lazy because requireContext throws before the fragment is attached; the string is read once
     * and kept for this instance.
     */
    private val estimationText: String by lazy {
        requireContext().getString(R.string.pushes_onboarding_estimation)
    }

    private val estimationOneText: String by lazy {
        requireContext().getString(R.string.pushes_onboarding_estimation_one)
    }

    override val label: String
        get() = NavigationEvent.OPEN_ONBOARDING.name

    /**
     * Created with the fragment rather than its view, so a recreated view gets the same adapter in
     * onViewCreated.
     */
    private val adapter: PushTagAdapter = PushTagAdapter()

    /**
     * Asks the presenter on every read, so reading this before bindNavigator has injected the
     * presenter throws UninitializedPropertyAccessException.
     */
    override val navigator: MainViewConfig
        get() {
            return presenter.createAdapter()
        }

    @Inject lateinit var presenter: PushOnboardingPresenter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return ThemeManager.wrapInflater(context, inflater)
                .inflate(R.layout.pushes_onboarding, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the change from hidden to shown asks the presenter to refresh the count; hiding the
        // fragment does nothing.
        if (!hidden) {
            presenter.refreshDailyCount()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.list).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(view.context)

        requireView().findViewById<RecyclerView>(R.id.list).setPadding(0, 0, 0, 0)

        // The adapter is already bound to the list at this point, so anything this call delivers
        // lands in a displayed adapter.
        presenter.attachView(this)

        val button = requireView().findViewById<RelativeLayout>(R.id.button)
        button.setOnClickListener { dismissOnboarding() }

        // Each toggle passes its new state and its tag to the presenter.
        adapter.onToggle = { isSelected, tag ->
            presenter.updateSelection(isSelected, tag)
        }
    }

    /**
     * Uses requireView, so a call while the fragment has no view throws IllegalStateException.
     */
    override fun onUnreadCountChanged(displayCount: Int) {
        requireView().findViewById<TextView>(R.id.notification_badge).text = displayCount.toString()
        updateEstimation(displayCount)
    }

    override fun onTagsLoaded(updatedPushTags: List<PushTag>) {
        adapter.setSelectedTags(updatedPushTags)
    }

    override fun onTagsChanged(pushTags: List<PushTag>) {
        adapter.setTags(pushTags)
    }

    protected override fun bindNavigator(component: AppComponent) {
        component.onboardingBuilder().build().inject(this)
    }

    /**
     * Chooses one of three states. A count of 0 shows text_no_pushes and hides the estimation
     * container. A count of 1 uses the singular string. Any other value, including a negative one,
     * uses the general string; for example, 5 hides text_no_pushes and shows estimationText.
     */
    private fun updateEstimation(unreadCount: Int) {
        when (unreadCount) {
            0 -> {
                requireView().findViewById<View>(R.id.text_no_pushes).setVisible()
                requireView().findViewById<View>(R.id.pushes_estimation_container).setGone()
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_pushes_estimation).text = estimationOneText
                requireView().findViewById<View>(R.id.text_no_pushes).setGone()
                requireView().findViewById<View>(R.id.pushes_estimation_container).setVisible()
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_pushes_estimation).text = estimationText
                requireView().findViewById<View>(R.id.text_no_pushes).setGone()
                requireView().findViewById<View>(R.id.pushes_estimation_container).setVisible()
            }
        }
    }

    /**
     * The presenter is told first, while the fragment is still attached; if there is no activity,
     * the removal is skipped.
     */
    private fun dismissOnboarding() {
        presenter.finish()
        // Runs a fragment transaction on this fragment through the host activity.
        activity
                ?.supportFragmentManager
                ?.beginTransaction()
                ?.remove(this)
                ?.commit()
    }
}
