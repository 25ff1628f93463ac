/*
 * Builds the ContextHelper for the graph. get() resolves the Android Context and the SdkSettings
 * from their providers and passes both to NetworkModule.createContextHelper through the static
 * provide method, which generated code may also call directly.
 */
package consent.di;

import android.content.Context;

import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.SdkSettings;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigurationFactory implements Factory<ContextHelper> {
    private final Provider<Context> context;
    private final NetworkModule module;
    private final Provider<SdkSettings> settings;

    /**
     * The Context provider goes in second and the SdkSettings provider third; swapping them would
     * not compile because their declared types differ.
     */
    public ConfigurationFactory(NetworkModule module, Provider<Context> provider, Provider<SdkSettings> provider2) {
        this.module = module;
        this.context = provider;
        this.settings = provider2;
    }

    public static ConfigurationFactory create(NetworkModule module, Provider<Context> provider, Provider<SdkSettings> provider2) {
        return new ConfigurationFactory(module, provider, provider2);
    }

    public static ContextHelper provide(NetworkModule module, Context context, SdkSettings module2) {
        return Preconditions.checkNotNullFromProvides(module.createContextHelper(context, module2));
    }

    @Override // javax.inject.Provider
    public ContextHelper get() {
        return provide(this.module, this.context.get(), this.settings.get());
    }
}
