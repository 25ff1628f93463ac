/*
 * Holds one loaded section: its link URL, flashes, column widgets and settings, whose ad config
 * and tracking info the section view model reads after each load. The nested classes are the
 * widget kinds defined here as ColumnItem, and their toString overrides print shorter labels than
 * the class names.
 */
package se.brinevo.lib.content.section

import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.section.flashes.Flash
import se.brinevo.api.gyarados.model.section.widgets.teaser.Component
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

data class SectionData(
        val linkUrl: String,
        val flashes: List<Flash>,
        val widgets: List<ColumnItem>,
        val settings: StandardSettings
) {
    override fun toString(): String {
        return "Section(linkUrl=$linkUrl, flashes=$flashes, widgets=$widgets, settings=$settings)"
    }

    data class VignetteWidget(val vignette: Vignette) : ColumnItem

    data class TeaserWidget2(
            val layout: Layout2,
            val teasers: List<Teaser>,
            val link: Link?
    ) : ColumnItem {
        override fun toString(): String {
            return "TeaserWidget(layout=$layout, teasers=$teasers, link=$link)"
        }

        /**
         * Each layout carries a fixed float, for example 0.33f for L33 and 1.0f for L100.
         */
        enum class Layout2(val fraction: Float) {
            L20(0.2f), L33(0.33f), L50(0.5f), L66(0.66f), L80(0.8f), L100(1.0f)
        }

        /**
         * Every part is nullable, so a teaser may lack any of its headline, image, link or widget.
         */
        data class Teaser(
                val headline: Component.Headline?,
                val subHeadline: Component.Link?,
                val image: Component.Image?,
                val link: Link?,
                val widget: Component.Widget?
        )
    }

    data class InlineVideoWidget(
            val webTvArticle: WebTvArticle,
            val headline: Component.Headline?,
            val subHeadline: Component.Link?,
            val link: Link?
    ) : ColumnItem {
        override fun toString(): String {
            return "InlineVideo(webTvArticle=$webTvArticle, headline=$headline, subHeadline=$subHeadline, link=$link)"
        }
    }

    /**
     * A single shared ColumnItem that carries no data.
     */
    object Empty : ColumnItem
}
