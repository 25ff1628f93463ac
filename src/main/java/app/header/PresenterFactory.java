/*
 * Dagger factory that builds a new HeaderPresenter on every get() call, fetching a fresh
 * ThemeResolver from the provider each time. The static createPresenter method builds one straight
 * from a resolver without any provider.
 */
package app.header;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.injection.ThemeResolver;

public final class PresenterFactory implements Factory<HeaderPresenter> {
    private final Provider<ThemeResolver> provider;

    public PresenterFactory(Provider<ThemeResolver> provider) {
        this.provider = provider;
    }

    public static PresenterFactory create(Provider<ThemeResolver> provider) {
        return new PresenterFactory(provider);
    }

    public static HeaderPresenter createPresenter(ThemeResolver themeResolver) {
        return new HeaderPresenter(themeResolver);
    }

    @Override
    public HeaderPresenter get() {
        return createPresenter(provider.get());
    }
}
