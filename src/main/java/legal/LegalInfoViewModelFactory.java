/*
 * Dagger factory for LegalInfoViewModel. Each get() takes one value from each provider and passes
 * both to the view model constructor via newInstance; create only wraps the constructor.
 */
package legal;

import app.article.ContentApi;

import app.theme.ActionBarColors;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.lib.content.about.LegalInfoViewModel;

public final class LegalInfoViewModelFactory implements Factory<LegalInfoViewModel> {
    /**
     * Supplies the ContentApi passed first to the LegalInfoViewModel constructor.
     */
    private final Provider<ContentApi> repositoryProvider;
    /**
     * Supplies the ActionBarColors passed as the second constructor argument.
     */
    private final Provider<ActionBarColors> analyticsProvider;

    public LegalInfoViewModelFactory(Provider<ContentApi> repositoryProvider, Provider<ActionBarColors> analyticsProvider) {
        this.repositoryProvider = repositoryProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static LegalInfoViewModelFactory create(Provider<ContentApi> repositoryProvider, Provider<ActionBarColors> analyticsProvider) {
        return new LegalInfoViewModelFactory(repositoryProvider, analyticsProvider);
    }

    public static LegalInfoViewModel newInstance(ContentApi contentApi, ActionBarColors actionBarColors) {
        return new LegalInfoViewModel(contentApi, actionBarColors);
    }

    @Override
    public LegalInfoViewModel get() {
        return newInstance(this.repositoryProvider.get(), this.analyticsProvider.get());
    }
}
