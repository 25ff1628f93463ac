/*
 * A single shared instance with no data that can stand wherever any of these six item or variation
 * types is expected.
 */
package se.brinevo.api.gyarados.model.article.items

import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem
import se.brinevo.api.gyarados.model.article.items.bodyItems.EmbedWidgetVariation
import se.brinevo.api.gyarados.model.section.ColumnItem
import se.brinevo.api.gyarados.model.tag.TagPageItem
import se.brinevo.api.gyarados.model.tag.TagPageTeaserItem

object UnsupportedItem : ColumnItem, ArticleBodyItem, ArticleItem, EmbedWidgetVariation, TagPageTeaserItem, TagPageItem
