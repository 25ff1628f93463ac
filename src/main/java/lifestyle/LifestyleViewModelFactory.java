package lifestyle;

import app.injection.ThemeResolver;

import app.navigation.Dispatcher;

import m9.a_2;

import s6.b_2;

import se.brinevo.api.config.model.ExpConfig;

/**
 * Creates a new LifestyleViewModel on each get(), pulling all three providers every time.
 */
public final class LifestyleViewModelFactory implements b_2<LifestyleViewModel> {
    /**
     * Named repositoryProvider but typed as Dispatcher. It feeds the first constructor argument,
     * so newInstance keeps the order dispatcher, config, theme resolver.
     */
    private final a_2<Dispatcher> repositoryProvider;
    private final a_2<ExpConfig> configProvider;
    private final a_2<ThemeResolver> helperProvider;

    public LifestyleViewModelFactory(a_2<Dispatcher> repositoryProvider, a_2<ExpConfig> configProvider, a_2<ThemeResolver> helperProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
        this.helperProvider = helperProvider;
    }

    public static LifestyleViewModelFactory create(a_2<Dispatcher> repositoryProvider, a_2<ExpConfig> configProvider, a_2<ThemeResolver> helperProvider) {
        return new LifestyleViewModelFactory(repositoryProvider, configProvider, helperProvider);
    }

    public static LifestyleViewModel newInstance(Dispatcher dispatcher, ExpConfig expConfig, ThemeResolver themeResolver) {
        return new LifestyleViewModel(dispatcher, expConfig, themeResolver);
    }

    @Override
    public LifestyleViewModel get() {
        return newInstance(this.repositoryProvider.get(), this.configProvider.get(), this.helperProvider.get());
    }
}
