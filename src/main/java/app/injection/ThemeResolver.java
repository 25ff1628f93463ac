/*
 * Maps a theme name string to a PageTheme.
 */
package app.injection;

import se.brinevo.api.config.model.PageTheme;

public interface ThemeResolver {
   PageTheme resolveTheme(String name);
}
