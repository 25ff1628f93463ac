/*
 * Assembles the RemoteConfigRepository through AppModule.provideConfigProvider from six inputs:
 * SharedPreferences, Context, FileOperations, RawResourceSource, ConfigService and JsonParser. get
 * resolves the six providers in that order and hands them to the static provide, which throws
 * NullPointerException if the module returns null. AppComponent.getStore returns this same type,
 * and ExpConfigFactory and RepositoryFactory take it, so building either of them can fail here.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.ConfigService;
import app.config.RemoteConfigRepository;
import app.util.FileOperations;
import app.util.RawResourceSource;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.JsonParser;

public final class StoreFactory implements Factory<RemoteConfigRepository> {
    private final AppModule module;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<Context> contextProvider;
    /**
     * Despite its name, jsonConfigProvider yields FileOperations.
     */
    private final Provider<FileOperations> jsonConfigProvider;
    /**
     * keyProvider yields a RawResourceSource, the same type that IdentifierFactory reads.
     */
    private final Provider<RawResourceSource> keyProvider;
    /**
     * Despite its name, parserProvider yields the ConfigService, the type that ApiStoreFactory
     * builds from an OkHttpClient. The JSON parser comes from jsonParserProvider.
     */
    private final Provider<ConfigService> parserProvider;
    private final Provider<JsonParser> jsonParserProvider;

    public StoreFactory(AppModule appModule, Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider, Provider<FileOperations> jsonConfigProvider, Provider<RawResourceSource> keyProvider, Provider<ConfigService> parserProvider, Provider<JsonParser> jsonParserProvider) {
        this.module = appModule;
        this.preferencesProvider = preferencesProvider;
        this.contextProvider = contextProvider;
        this.jsonConfigProvider = jsonConfigProvider;
        this.keyProvider = keyProvider;
        this.parserProvider = parserProvider;
        this.jsonParserProvider = jsonParserProvider;
    }

    public static RemoteConfigRepository provide(AppModule appModule, SharedPreferences sharedPreferences, Context context, FileOperations fileOperations, RawResourceSource rawResourceSource, ConfigService configService, JsonParser jsonParser) {
        return Preconditions.checkNotNullFromProvides(appModule.provideConfigProvider(sharedPreferences, context, fileOperations, rawResourceSource, configService, jsonParser));
    }

    public static StoreFactory create(AppModule appModule, Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider, Provider<FileOperations> jsonConfigProvider, Provider<RawResourceSource> keyProvider, Provider<ConfigService> parserProvider, Provider<JsonParser> jsonParserProvider) {
        return new StoreFactory(appModule, preferencesProvider, contextProvider, jsonConfigProvider, keyProvider, parserProvider, jsonParserProvider);
    }

    @Override
    public RemoteConfigRepository get() {
        // Nothing is cached here, so each call reruns provideConfigProvider with fresh provider
        // results.
        return provide(this.module, this.preferencesProvider.get(), this.contextProvider.get(), this.jsonConfigProvider.get(), this.keyProvider.get(), this.parserProvider.get(), this.jsonParserProvider.get());
    }
}
