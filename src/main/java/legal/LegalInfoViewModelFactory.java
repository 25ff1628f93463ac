package legal;

import app.article.ContentApi;

import app.theme.ActionBarColors;

import m9.a_2;

import s6.b_2;

import se.brinevo.lib.content.about.LegalInfoViewModel;

/**
 * Builds a new LegalInfoViewModel on every get() and caches nothing, so each call asks both
 * providers again.
 */
public final class LegalInfoViewModelFactory implements b_2<LegalInfoViewModel> {
    private final a_2<ContentApi> repositoryProvider;
    /**
     * Despite its name, this provider supplies the ActionBarColors passed as the view model's
     * second argument.
     */
    private final a_2<ActionBarColors> analyticsProvider;

    public LegalInfoViewModelFactory(a_2<ContentApi> repositoryProvider, a_2<ActionBarColors> analyticsProvider) {
        this.repositoryProvider = repositoryProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static LegalInfoViewModelFactory create(a_2<ContentApi> repositoryProvider, a_2<ActionBarColors> analyticsProvider) {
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
