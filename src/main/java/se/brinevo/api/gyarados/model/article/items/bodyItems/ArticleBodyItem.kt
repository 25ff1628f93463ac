package se.brinevo.api.gyarados.model.article.items.bodyItems

/**
 * An item of an article body, chosen by its "type" in ArticleBodyItemAdapterFactory. It has no
 * members.
 */
interface ArticleBodyItem
