/*
 * Static helpers that write a view model and an analytics tracker directly into a
 * LifestyleFragment's fields.
 */
package lifestyle;

import se.brinevo.lib.lifestyle.LifestyleFragment;

import tracking.AnalyticsTracker;

public final class LifestyleFragmentFieldInjector {
    public static void injectViewModel(LifestyleFragment lifestyleFragment, LifestyleViewModel lifestyleViewModel) {
        // The view model is stored in the field named presenter.
        lifestyleFragment.presenter = lifestyleViewModel;
    }

    public static void injectEventTracker(LifestyleFragment lifestyleFragment, AnalyticsTracker analyticsTracker) {
        lifestyleFragment.tracker = analyticsTracker;
    }
}
