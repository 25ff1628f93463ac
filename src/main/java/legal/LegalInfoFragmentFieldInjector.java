/*
 * Static helpers that assign dependencies straight into LegalInfoFragment's fields, so those
 * fields must be reachable from this package.
 */
package legal;

import androidx.lifecycle.ViewModelProvider;

import app.navigation.Dispatcher;

import se.brinevo.lib.content.about.LegalInfoFragment;

import tracking.AnalyticsTracker;

public final class LegalInfoFragmentFieldInjector {
    public static void injectNavigator(LegalInfoFragment legalInfoFragment, Dispatcher dispatcher) {
        legalInfoFragment.dispatcher = dispatcher;
    }

    public static void injectEventTracker(LegalInfoFragment legalInfoFragment, AnalyticsTracker analyticsTracker) {
        // The tracker is stored in the fragment's subscriptions field, not in a field named after
        // the tracker.
        legalInfoFragment.subscriptions = analyticsTracker;
    }
    public static void injectViewModelFactory(LegalInfoFragment legalInfoFragment, ViewModelProvider.Factory viewModelFactory) {
        legalInfoFragment.viewModelFactory = viewModelFactory;
    }

}
