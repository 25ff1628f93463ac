package app.di2;

import m9.Provider;
import onboarding.OnboardingPrefs;
import onboarding.OnboardingStatus;
import s6.Factory;
import s6.Preconditions;

/**
 * Supplies OnboardingStatus through the module's bindOnboardingPrefs, which takes the
 * OnboardingPrefs resolved on each get().
 */
public final class OnboardingStatusFactory implements Factory<OnboardingStatus> {
  private final AppModule module;

  private final Provider<OnboardingPrefs> onboardingPrefs;

  public OnboardingStatusFactory(AppModule module, Provider<OnboardingPrefs> onboardingPrefs) {
    this.module = module;
    this.onboardingPrefs = onboardingPrefs;
  }

  public static OnboardingStatusFactory create(AppModule module,
      Provider<OnboardingPrefs> onboardingPrefs) {
    return new OnboardingStatusFactory(module, onboardingPrefs);
  }

  /**
   * Static form for callers that already hold OnboardingPrefs; the result comes straight from the
   * module.
   */
  public static OnboardingStatus provideOnboardingStatus(AppModule instance, OnboardingPrefs onboardingPrefs) {
    return Preconditions.e(instance.bindOnboardingPrefs(onboardingPrefs));
  }

  @Override
  public OnboardingStatus get() {
    return provideOnboardingStatus(module, onboardingPrefs.get());
  }
}
