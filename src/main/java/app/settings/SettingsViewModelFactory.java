/*
 * Builds a new SettingsViewModel on each get() from whatever SettingsRepository the provider
 * yields. If that provider is SettingsRepositoryFactory, each view model also gets its own new
 * repository.
 */
package app.settings;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.lib.content.settings.SettingsViewModel;

public final class SettingsViewModelFactory implements Factory<SettingsViewModel> {
    private final Provider<SettingsRepository> repositoryProvider;

    public SettingsViewModelFactory(Provider<SettingsRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static SettingsViewModelFactory create(
            Provider<SettingsRepository> repositoryProvider) {
        return new SettingsViewModelFactory(repositoryProvider);
    }

    public static SettingsViewModel newInstance(SettingsRepository repository) {
        return new SettingsViewModel(repository);
    }

    @Override
    public SettingsViewModel get() {
        // The repository is fetched anew on every call and never cached here.
        return newInstance(repositoryProvider.get());
    }
}
