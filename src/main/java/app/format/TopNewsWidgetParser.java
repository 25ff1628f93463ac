/*
 * Parses a JSON string into a TopNewsWidget through the shared Moshi adapter, returning null for
 * null input.
 */
package app.format;

import se.brinevo.api.MoshiJsonParser;
import se.brinevo.api.gyarados.appwidget.TopNewsWidget;

public final class TopNewsWidgetParser {
    public final TopNewsWidget parse(String data) throws java.io.IOException {
        return data == null ? null : (TopNewsWidget) MoshiJsonParser.INSTANCE.getMoshi().adapter(TopNewsWidget.class).fromJson(data);
    }
}
