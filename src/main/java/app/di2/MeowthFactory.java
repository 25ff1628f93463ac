/*
 * Assembles a Meowth through NetworkModule's provideMeowth from six inputs: ExpConfig, the Android
 * Context, Versioned, AppSettings, an OkHttpClient and a JsonParser. The constructor and create
 * only store the providers. get() resolves all six at call time and passes them through the static
 * provideMeowth, which rejects a null result.
 */
package app.di2;

import android.content.Context;

import app.config2.AppSettings;
import app.config2.Versioned;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.JsonParser;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.meowth.Meowth;
import okhttp3.OkHttpClient;

public final class MeowthFactory implements Factory<Meowth> {
  private final NetworkModule module;

  private final Provider<ExpConfig> config;

  private final Provider<Context> context;

  private final Provider<Versioned> versioned;

  private final Provider<AppSettings> appSettings;

  /**
   * Holds the OkHttpClient provider; its value is the fifth module argument.
   */
  private final Provider<OkHttpClient> tokenProvider;

  private final Provider<JsonParser> parser;

  public MeowthFactory(NetworkModule module, Provider<ExpConfig> config,
      Provider<Context> context, Provider<Versioned> versioned, Provider<AppSettings> appSettings,
      Provider<OkHttpClient> tokenProvider, Provider<JsonParser> parser) {
    this.module = module;
    this.config = config;
    this.context = context;
    this.versioned = versioned;
    this.appSettings = appSettings;
    this.tokenProvider = tokenProvider;
    this.parser = parser;
  }

  public static MeowthFactory create(NetworkModule module, Provider<ExpConfig> config,
      Provider<Context> context, Provider<Versioned> versioned, Provider<AppSettings> appSettings,
      Provider<OkHttpClient> tokenProvider, Provider<JsonParser> parser) {
    return new MeowthFactory(module, config, context, versioned, appSettings, tokenProvider, parser);
  }

  /**
   * Static entry point for callers that already hold the resolved values; it calls the module
   * directly and bypasses the providers.
   */
  public static Meowth provideMeowth(NetworkModule instance, ExpConfig config, Context context,
      Versioned versioned, AppSettings appSettings, OkHttpClient tokenProvider, JsonParser parser) {
    // The six values go in the order the module method declares them; a null return raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideMeowth(config, context, versioned, appSettings, tokenProvider, parser));
  }

  @Override
  public Meowth get() {
    // Java evaluates these left to right: config, context, versioned, appSettings, the OkHttpClient value,
    // then the parser.
    return provideMeowth(module, config.get(), context.get(), versioned.get(), appSettings.get(), tokenProvider.get(), parser.get());
  }
}
