/*
 * Shows a tag page identified by the "url" argument, switching between loading, error and list
 * views as TagPageViewModel's uiState changes. The url serves as the label and as input to the
 * injection component. Teaser taps, link spans in descriptions, and the retry and open-in-browser
 * buttons all route back to the view model, which also receives the injected dispatcher before it
 * starts observing the lifecycle.
 */
package se.brinevo.lib.content.tagpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import config.MainViewConfig
import app.navigation.Dispatcher
import app.extensions.ActionResolver
import app.module.AppComponent
import javax.inject.Inject
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment
import styledtext.LinkSpan
import app.tagpage.TagPageAdapter
import app.tagpage.TagPageItem as TagPageItem2
import app.tagpage.TagPageViewHolder
import ids.ViewIds
import app.overlay.bindClickListener
import app.overlay.bindSpanClicks
import app.overlay.setGone
import app.overlay.setVisible

class TagPageFragment : ExpFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dispatcher: Dispatcher

    private val adapter = TagPageAdapter()

    private val viewModel: TagPageViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(TagPageViewModel::class.java)
    }

    /**
     * requireArguments throws if no arguments are set, and the !! throws if the "url" argument is
     * absent.
     */
    override val label: String
        get() = requireArguments().getString("url")!!

    override fun bindNavigator(component: AppComponent) {
        // Reads label, so the arguments must already be set when injection runs.
        component.tagPageComponent().create(label).inject(this)
    }

    /**
     * Built by the view model on every read.
     */
    override val navigator: MainViewConfig
        get() = viewModel.createActionBar()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dispatcher is handed over before the view model is registered as an observer, so any
        // lifecycle callback it receives already has it.
        viewModel.attachDispatcher(dispatcher)
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tag_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The when covers the loading, error and data states, and each one swaps which views are
        // visible.
        viewModel.uiState.observe(this.viewLifecycleOwner, { viewState: TagPageViewModel.ViewState ->
            when (viewState) {
                TagPageViewModel.ViewState.LoadingState -> showLoading()
                is TagPageViewModel.ViewState.Error -> showError(
                    viewState.showOpenInBrowser,
                    viewState.title,
                    viewState.text
                )
                is TagPageViewModel.ViewState.Data -> showItems(viewState.items)
            }
        })

        view.findViewById<View>(ViewIds.error_retry_button).setOnClickListener {
            viewModel.loadContent()
        }
        view.findViewById<View>(ViewIds.error_open_in_browser_button).setOnClickListener {
            viewModel.openInBrowser()
        }

        // The same RecyclerView receives both whole-item clicks and span clicks inside its
        // description views.
        view.findViewById<RecyclerView>(ViewIds.fragment_tag_list).run {
            this.adapter = this@TagPageFragment.adapter
            bindClickListener { view ->
                if (view is TagPageViewHolder.TeaserViewHolder) {
                    viewModel.openLink(view.linkRequest)
                }
            }
            // Only LinkSpans are handled, and a link that ActionResolver resolves to null is
            // ignored.
            bindSpanClicks(ViewIds.description) { span ->
                if (span is LinkSpan) {
                    (ActionResolver.resolve(span.link, "text-link"))?.let {
                        viewModel.openLink(it)
                    }
                }
            }
        }
    }

    fun showLoading() {
        requireView().findViewById<View>(ViewIds.no_internet_connection).setGone()
        requireView().findViewById<View>(ViewIds.fragment_tag_list).setGone()
        requireView().findViewById<View>(ViewIds.fragment_tag_loading).setVisible()
    }

    fun showItems(items: List<TagPageItem2>) {
        requireView().findViewById<View>(ViewIds.no_internet_connection).setGone()
        requireView().findViewById<View>(ViewIds.fragment_tag_loading).setGone()
        requireView().findViewById<View>(ViewIds.fragment_tag_list).setVisible()
        adapter.setItems(items)
    }

    /**
     * titleRes and textRes are string resource ids, which is why they go to setText(Int).
     */
    fun showError(showOpenInBrowser: Boolean, titleRes: Int, textRes: Int) {
        requireView().findViewById<View>(ViewIds.fragment_tag_loading).setGone()
        requireView().findViewById<View>(ViewIds.no_internet_connection).setVisible()
        val openInBrowser = requireView().findViewById<View>(ViewIds.error_open_in_browser_button)
        // The open-in-browser button is shown or hidden again for each error, so a previous
        // error's choice does not carry over.
        if (showOpenInBrowser) {
            openInBrowser.setVisible()
        } else {
            openInBrowser.setGone()
        }
        requireView().findViewById<TextView>(ViewIds.error_title).setText(titleRes)
        requireView().findViewById<TextView>(ViewIds.error_text).setText(textRes)
    }
}
