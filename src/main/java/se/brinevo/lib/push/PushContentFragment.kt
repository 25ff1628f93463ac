/*
 * Shows the list of push tags the user can subscribe to and mirrors a presenter's state into it.
 * bindNavigator must first fill the injected fields. onViewCreated then binds the adapter and
 * attaches this fragment as the presenter's callback. From then on the presenter reports the tag
 * list, the selected tags and an unread count back through the PushTagCallback methods. Toggles in
 * the list go back to the presenter, and hiding or reshowing the fragment tells it to pause or
 * refresh.
 */
package se.brinevo.lib.push

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.AppState
import config.MainViewConfig
import config.ThemeManager
import javax.inject.Inject
import app.module.AppComponent
import app.overlay.setGone
import app.overlay.setVisible
import app.push2.PushTagAdapter
import app.push2.PushTagCallback
import app.push2.PushTagPresenter
import ids.ViewIds
import se.brinevo.api.config.model.Identifier
import se.brinevo.api.config.model.PushTag
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import app.theme.ActionBarColorTarget

class PushContentFragment : ExpFragment(), PushTagCallback {

    @Inject
    lateinit var tracker: ActionBarColorTarget
    @Inject
    lateinit var presenter: PushTagPresenter

    private val adapter = PushTagAdapter()

    /**
     * Read lazily because requireContext only works once the fragment is attached, so the first
     * use must come after that.
     */
    private val estimationOneText: String by lazy { requireContext().getString(R.string.pushes_onboarding_estimation_one) }
    private val estimationText: String by lazy { requireContext().getString(R.string.pushes_onboarding_estimation) }

    init {
        // Referencing the object makes sure it is initialized together with the fragment.
        AppState
    }

    /**
     * Uses requireView, so the presenter may only call this while the view exists; otherwise it
     * throws IllegalStateException.
     */
    override fun onUnreadCountChanged(count: Int) {
        requireView().findViewById<TextView>(ViewIds.notification_badge).text = count.toString()
        updateEstimationView(count)
    }

    /**
     * Any count other than 0 or 1, negatives included, takes the plural text; for example 3 shows
     * estimationText, makes the container visible and hides the no-pushes text.
     */
    private fun updateEstimationView(count: Int) {
        when (count) {
            0 -> {
                setVisible(requireView().findViewById(ViewIds.text_no_pushes))
                setGone(requireView().findViewById(ViewIds.pushes_estimation_container))
            }
            1 -> {
                requireView().findViewById<TextView>(ViewIds.tv_pushes_estimation)
                        .text = estimationOneText
                setGone(requireView().findViewById(ViewIds.text_no_pushes))
                setVisible(requireView().findViewById(ViewIds.pushes_estimation_container))
            }
            else -> {
                requireView().findViewById<TextView>(ViewIds.tv_pushes_estimation)
                        .text = estimationText

                setGone(requireView().findViewById(ViewIds.text_no_pushes))
                setVisible(requireView().findViewById(ViewIds.pushes_estimation_container))
            }
        }
    }

    override fun bindNavigator(component: AppComponent) {
        // Fills the lateinit presenter and tracker; reading either before this runs throws
        // UninitializedPropertyAccessException.
        component.fragmentComponentBuilder().create().injectMembers(this)
    }

    override val label get() = Identifier.PUSHES.parameterName

    override val navigator: MainViewConfig get() {
        // On every read the theme spec is updated for this context first, and only then is the
        // toolbar state taken from the presenter.
        ThemeManager.updateSpec(context)
        return presenter.createToolbarState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ThemeManager.wrapInflater(context, inflater).inflate(R.layout.pushes_onboarding, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter.onHidden()
        } else {
            presenter.refreshTags()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setGone(requireView().findViewById(ViewIds.onboarding_headline))
        setGone(requireView().findViewById(ViewIds.button))
        requireView().findViewById<RecyclerView>(ViewIds.list).setHasFixedSize(true)
        // The adapter is bound before attachView so that any callback the presenter sends on
        // attach reaches a list that is already wired.
        requireView().findViewById<RecyclerView>(ViewIds.list).adapter = adapter

        presenter.attachView(this)
        adapter.onToggle = { selected: Boolean, pushTag: PushTag ->
            presenter.setTagSelected(selected, pushTag, true)
        }
    }

    override fun onTagsLoaded(updatedPushTags: List<PushTag>) {
        adapter.setSelectedTags(updatedPushTags)
    }

    override fun onTagsChanged(pushTags: List<PushTag>) {
        adapter.setTags(pushTags)
    }
}
