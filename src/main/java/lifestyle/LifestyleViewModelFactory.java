/*
 * Dagger factory for LifestyleViewModel. On every call, get() draws a Dispatcher, an ExpConfig and
 * a ThemeResolver from the stored providers and hands them, in that order, to the constructor
 * through newInstance.
 */
package lifestyle;

import app.injection.ThemeResolver;

import app.navigation.Dispatcher;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.api.config.model.ExpConfig;

public final class LifestyleViewModelFactory implements Factory<LifestyleViewModel> {
    /**
     * Despite its name, this provider supplies the Dispatcher, which is the first constructor
     * argument.
     */
    private final Provider<Dispatcher> repositoryProvider;
    private final Provider<ExpConfig> configProvider;
    private final Provider<ThemeResolver> helperProvider;

    public LifestyleViewModelFactory(Provider<Dispatcher> repositoryProvider, Provider<ExpConfig> configProvider, Provider<ThemeResolver> helperProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
        this.helperProvider = helperProvider;
    }

    public static LifestyleViewModelFactory create(Provider<Dispatcher> repositoryProvider, Provider<ExpConfig> configProvider, Provider<ThemeResolver> helperProvider) {
        return new LifestyleViewModelFactory(repositoryProvider, configProvider, helperProvider);
    }

    /**
     * A caller holding all three dependencies can build the view model directly, bypassing the
     * providers.
     */
    public static LifestyleViewModel newInstance(Dispatcher dispatcher, ExpConfig expConfig, ThemeResolver themeResolver) {
        return new LifestyleViewModel(dispatcher, expConfig, themeResolver);
    }

    @Override
    public LifestyleViewModel get() {
        return newInstance(this.repositoryProvider.get(), this.configProvider.get(), this.helperProvider.get());
    }
}
