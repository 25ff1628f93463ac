package se.brinevo.api.gyarados.model.article.items.bodyItems

/**
 * One variation of an embedded widget, chosen by its "type" in EmbedWidgetVariationAdapterFactory.
 * It has no members.
 */
interface EmbedWidgetVariation
