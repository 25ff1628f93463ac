package app.header;

import app.di.InstanceFactory;
import app.di.InstanceProvider;
import app.injection.ThemeResolver;

public final class PresenterFactory implements InstanceFactory<HeaderPresenter> {
    private final InstanceProvider<ThemeResolver> provider;

    public PresenterFactory(InstanceProvider<ThemeResolver> provider) {
        this.provider = provider;
    }

    public static PresenterFactory create(InstanceProvider<ThemeResolver> provider) {
        return new PresenterFactory(provider);
    }

    /**
     * Static, so a presenter can be built without a factory instance.
     */
    public static HeaderPresenter createPresenter(ThemeResolver themeResolver) {
        return new HeaderPresenter(themeResolver);
    }

    @Override
    public HeaderPresenter get() {
        // Asks the provider on every call, so each get builds a new presenter.
        return createPresenter(provider.get());
    }
}
