/*
 * Declares the shape of text that carries an optional list of style entities.
 */
package se.brinevo.api.gyarados.model.common.styledText

interface TextWithStyle {
    val text: String
    val entities: List<TextEntity>?
}
