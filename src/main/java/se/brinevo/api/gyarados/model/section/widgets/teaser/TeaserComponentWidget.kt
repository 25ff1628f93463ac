/*
 * Declares an empty sealed interface, distinct from the nested
 * TeaserComponent.TeaserComponentWidget class that has the same simple name.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

public sealed interface TeaserComponentWidget
