/*
 * Dagger factory that constructs a PageThemeResolver directly from ExpConfig, AppSettings and
 * ActionBarColors providers, with no module in between. Each get() call resolves the three
 * providers and creates a new resolver through the static newConfigSession.
 */
package app.injection;

import app.config2.AppSettings;
import app.theme.ActionBarColors;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.api.config.model.ExpConfig;

public final class FeatureFactory implements Factory<PageThemeResolver> {
   private final Provider<ExpConfig> config;
   private final Provider<AppSettings> appSettings;
   private final Provider<ActionBarColors> actionBarColors;

   public FeatureFactory(Provider<ExpConfig> config, Provider<AppSettings> appSettings, Provider<ActionBarColors> actionBarColors) {
      this.config = config;
      this.appSettings = appSettings;
      this.actionBarColors = actionBarColors;
   }

   public static FeatureFactory create(Provider<ExpConfig> config, Provider<AppSettings> appSettings, Provider<ActionBarColors> actionBarColors) {
      return new FeatureFactory(config, appSettings, actionBarColors);
   }

   public static PageThemeResolver newConfigSession(ExpConfig config, AppSettings appSettings, ActionBarColors actionBarColors) {
      // Unlike the module-backed factories there is no null check, because a constructor call
      // cannot yield null; argument order must match the PageThemeResolver constructor.
      return new PageThemeResolver(config, appSettings, actionBarColors);
   }

   @Override
   public PageThemeResolver get() {
      return newConfigSession(this.config.get(), this.appSettings.get(), this.actionBarColors.get());
   }
}
