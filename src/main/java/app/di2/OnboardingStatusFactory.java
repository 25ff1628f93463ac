/*
 * Produces an OnboardingRepository by handing OnboardingPrefs to AppModule's
 * provideOnboardingPrefs. get() resolves the prefs provider at call time and routes through the
 * static provideOnboardingStatus.
 */
package app.di2;

import javax.inject.Provider;
import onboarding.OnboardingPrefs;
import onboarding.OnboardingRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OnboardingStatusFactory implements Factory<OnboardingRepository> {
  private final AppModule module;

  /**
   * Read only inside get(), so no prefs instance is resolved until a repository is requested.
   */
  private final Provider<OnboardingPrefs> onboardingPrefs;

  public OnboardingStatusFactory(AppModule module, Provider<OnboardingPrefs> onboardingPrefs) {
    this.module = module;
    this.onboardingPrefs = onboardingPrefs;
  }

  public static OnboardingStatusFactory create(AppModule module,
      Provider<OnboardingPrefs> onboardingPrefs) {
    return new OnboardingStatusFactory(module, onboardingPrefs);
  }

  public static OnboardingRepository provideOnboardingStatus(AppModule instance, OnboardingPrefs onboardingPrefs) {
    // NullPointerException is thrown if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideOnboardingPrefs(onboardingPrefs));
  }

  @Override
  public OnboardingRepository get() {
    return provideOnboardingStatus(module, onboardingPrefs.get());
  }
}
