/*
 * Shows a list of article images opened at a chosen image, with a header built by
 * GalleryViewModel. bindNavigator reads the arguments and injects the fragment. This must happen
 * before the lazy view model is first used in onCreate, because the view model factory is only set
 * by that injection. Each ViewState the view model emits replaces the list's items and scrolls to
 * its start index.
 */
package se.brinevo.lib.content.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import config.MainViewConfig
import app.module.AppComponent
import gallery.GalleryAdapter
import ids.ViewIds
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.launcher.sport.R
import se.brinevo.lib.ExpFragment

class GalleryFragment : ExpFragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Page url with the gallery suffix appended
    private var url: String = "#gallery"

    private val adapter = GalleryAdapter()
    private val viewModel by lazy { ViewModelProvider(this, viewModelFactory).get(GalleryViewModel::class.java) }

    override val label: String get() = url

    override fun bindNavigator(component: AppComponent) {
        component.galleryComponentFactory()
            .create(
                (arguments?.getString("url") ?: "").also { url = "$it#gallery" },
                arguments?.getSerializable(ITEMS) as ArrayList<ArticleBodyImage>,
                arguments?.getString(HEADLINE) ?: "",
                // Each image is preceded by a placeholder in the gallery list
                (arguments?.getInt(INDEX)?.inc()?.times(2))?.dec() ?: 0
            )
            .injectMembers(this)
    }

    override val navigator: MainViewConfig get() = viewModel.createHeaderConfig()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching viewModel here creates it, so viewModelFactory must already have been injected.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.viewState.observe(viewLifecycleOwner, ::applyViewState)
        this.view?.findViewById<RecyclerView>(ViewIds.gallery_list)!!.adapter = adapter
    }

    private fun applyViewState(viewState: GalleryViewModel.ViewState) {
        adapter.setItems(viewState.items)
        this.view?.findViewById<RecyclerView>(ViewIds.gallery_list)!!.scrollToPosition(viewState.startIndex)
    }

    companion object {
        private const val ITEMS = "items"
        private const val HEADLINE = "headline"
        private const val INDEX = "index"
    }
}
