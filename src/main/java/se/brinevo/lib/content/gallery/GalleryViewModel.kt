/*
 * Builds the gallery's list state and its action bar config from the injected images, headline,
 * url and start index. The header theme is resolved once from the url when the view model is
 * created.
 */
package se.brinevo.lib.content.gallery

import androidx.lifecycle.MutableLiveData
import config.MainViewConfig
import gallery.GalleryItem
import app.injection.ThemeResolver
import javax.inject.Inject
import se.brinevo.api.config.model.HeaderTheme
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.shared.base.BaseViewModel
import tabs.EmptyTabConfiguration
import app.theme.ActionBarConfig

class GalleryViewModel @Inject constructor(
    pageHeaderResolver: ThemeResolver, items: List<ArticleBodyImage>,
    private val url: String,
    private val headline: String,
    private val index: Int
) :
    BaseViewModel() {

    internal data class ViewState(val items: List<GalleryItem>, val startIndex: Int)

    private val header: HeaderTheme = pageHeaderResolver.resolveTheme(url).header

    /**
     * For n images the list holds 2n+1 items, with placeholders around and between the images. Two
     * images give P, I0, P, I1, P, so images sit at odd positions. Images without an aspect ratio
     * use ANNAN.
     */
    internal val viewState: MutableLiveData<ViewState> = MutableLiveData(
        ViewState(
            items.flatMap { image ->
                listOf(
                    GalleryItem.Placeholder2,
                    GalleryItem.ImageItem(
                        image.image,
                        image.authorName,
                        image.label,
                        image.text,
                        image.preferredAspectRatio ?: AspectRatio.ANNAN
                    )
                )
            } + GalleryItem.Placeholder2, index
        )
    )

    /**
     * Uses the headline as the title, with a close button and no tabs.
     */
    fun createHeaderConfig() =
        MainViewConfig(
            ActionBarConfig.fromTitleString(
                header,
                headline,
                ActionBarConfig.NavigationMode.Close
            ),
            EmptyTabConfiguration
        )
}
