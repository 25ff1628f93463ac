/*
 * Sets up the base factory for items placed in section columns, mapping each "type" value to a
 * widget class. The base type and the fallback come from getters. Types not in the table, and
 * objects without a string type, decode to UnsupportedItem.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.article.items.UnsupportedItem
import se.brinevo.api.gyarados.model.common.HtmlWidget
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform
import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.section.widgets.BreakingNewsItem
import se.brinevo.api.gyarados.model.section.widgets.LatestPostWidget
import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget
import se.brinevo.api.gyarados.model.section.widgets.NativeAdTeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.PageListWidget
import se.brinevo.api.gyarados.model.section.widgets.PremiumConditionalWidget
import se.brinevo.api.gyarados.model.section.widgets.RotatorWidget
import se.brinevo.api.gyarados.model.section.widgets.TeaserWidget
import se.brinevo.api.gyarados.model.section.widgets.WebTvTeaser

class ColumnItemAdapterFactory : AbstractAdapterFactory<ColumnItem>() {
    /**
     * The map is rebuilt on each read, once per create call. Keys shared with the article
     * factories, such as "ad-space" and "html-widget", decode to the same classes. "image" is
     * absent, so an image object here becomes UnsupportedItem.
     */
    override val variants: Map<String, Class<out ColumnItem>>
        get() = mapOf(
                "ad-space-multiplatform" to AdSpaceMultiPlatform::class.java,
                "ad-space" to AdSpaceMultiPlatform.AdSpace::class.java,
                "breaking-news-widget" to BreakingNewsItem::class.java,
                "html-widget" to HtmlWidget::class.java,
                "latest-posts-widget" to LatestPostWidget::class.java,
                "linked-image-widget" to LinkedImageWidget::class.java,
                "native-ad-teaser" to NativeAdTeaserWidget::class.java,
                "page-list-widget" to PageListWidget::class.java,
                "rotator-widget" to RotatorWidget::class.java,
                "teaser" to TeaserWidget::class.java,
                "premium-conditional-widget" to PremiumConditionalWidget::class.java,
                "webtv-teaser" to WebTvTeaser::class.java
        )

    override val unsupportedVariant: ColumnItem
        get() = UnsupportedItem

    /**
     * This factory handles only requests whose raw type is exactly ColumnItem.
     */
    override val type: Class<ColumnItem>
        get() = ColumnItem::class.java
}
