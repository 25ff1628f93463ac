package se.brinevo.api.gyarados.model.article.items

/**
 * Marker interface with no members, shared by the article item models such as Author and Headline.
 */
interface ArticleItem {
}
