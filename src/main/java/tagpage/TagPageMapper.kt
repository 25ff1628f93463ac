/*
 * Fetches a tag page and turns its items into display items paired with the page's tracking info.
 * loadPage maps the fetched page inside the Single: it resolves a theme from the page link, then
 * converts each headline, description and teaser group into zero or more items and flattens them
 * in page order. Description text and teaser sub-headlines are styled with the resolved theme
 * content's tint color. Any other item type yields nothing.
 */
package tagpage

import app.article.ContentApi
import app.injection.ThemeResolver
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.api.gyarados.model.tag.TagPageDescription
import se.brinevo.api.gyarados.model.tag.TagPageHeadline
import se.brinevo.api.gyarados.model.tag.TagPageTeaser
import se.brinevo.api.gyarados.model.tag.TagPageTeasers
import se.brinevo.lib.navigation.NavigationRequest
import styledtext.StyleProvider
import styledtext.TextStyler
import app.tagpage.TagPageItem as TagPageItem2

class TagPageMapper(
    private val deviceApi: ContentApi,
    private val pageHeaderResolver: ThemeResolver,
    private val styledTextTransformer: TextStyler,
) {

    fun loadPage(url: String): io.reactivex.Single<Pair<StandardTrackingInfo, List<TagPageItem2>>> {
        // All mapping happens inside map, so it runs only when the fetch succeeds, and an
        // exception thrown here becomes the Single's error.
        return deviceApi.getTagPage(url).map { page ->
            val theme = pageHeaderResolver.resolveTheme(page.linkUrl)
            val headerStyle = theme.content

            val tracking = page.settings.trackingInfo
            val items = page.items

            // Each page item becomes a list so single items (headline, description) and teaser
            // groups can be joined by flatten; e.g. a headline, a group of three teasers and an
            // unknown item give 1 + 3 + 0 = 4 items.
            val tagPageItems = items.map { item ->
                when (item) {
                    is TagPageHeadline -> {
                        listOf(TagPageItem2.HeadlineItem(item.text))
                    }
                    is TagPageDescription -> {
                        val styledText = styledTextTransformer.styleItem(
                            item.items,
                            headerStyle.tintColor,
                            true
                        )
                        val descriptionItem = TagPageItem2.DescriptionItem(styledText)

                        // Notify the description item whenever the styler reports a change
                        styledTextTransformer.styler.setListener(
                            object : StyleProvider.Listener {
                                override fun onChanged() {
                                    descriptionItem.updateListener()
                                }
                            })
                        listOf(descriptionItem)
                    }
                    is TagPageTeasers -> {
                        // Entries in a teaser group that are not TagPageTeaser are dropped by
                        // mapNotNull instead of failing.
                        item.items.mapNotNull { teaser ->
                            when (teaser) {
                                is TagPageTeaser -> {
                                    TagPageItem2.TeaserItem(
                                        publishDate = teaser.publishDate,
                                        headline = teaser.headline,
                                        subHeadline = teaser.subHeadline?.let {
                                            // A missing sub-headline stays null; only a present
                                            // one is converted, using the theme's tint color.
                                            styledTextTransformer.toCharSequence(
                                                it,
                                                headerStyle.tintColor
                                            )
                                        },
                                        image = teaser.image,
                                        linkRequest = NavigationRequest.LinkRequest(
                                            link = teaser.link,
                                            tracking = teaser.tracking
                                        )
                                    )
                                }
                                else -> null
                            }
                        }
                    }
                    else -> emptyList()
                }
            }.flatten()

            // The items list can be empty when the page has no recognized items; the tracking info
            // is still returned.
            tracking to tagPageItems
        }
    }
}
