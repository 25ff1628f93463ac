/*
 * Contract for turning a text symbol into an ImageSpan using a style provider.
 */
package styledtext;

import se.brinevo.api.gyarados.model.common.styledText.TextEntity;

public interface SymbolStylerFactory {
    ImageSpan create(TextEntity.Symbol symbol, StyleProvider styleProvider);
}
