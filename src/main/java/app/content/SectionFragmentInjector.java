/*
 * Static setters that each store one dependency into a package-visible field of a
 * NativeSectionFragment and return.
 */
package app.content;

import androidx.lifecycle.ViewModelProvider;

import app.injection.FeatureJudge;

import app.navigation.Dispatcher;

import consent.CmpView;

import se.brinevo.lib.content.section.NativeSectionFragment;

public final class SectionFragmentInjector {


    public static void injectRemoteSource(NativeSectionFragment instance, CmpView remoteSource) {
        // The CmpView is written to the fragment's tracker field, not to a field named after the
        // parameter.
        instance.tracker = remoteSource;
    }

    public static void injectTracker(
            NativeSectionFragment instance,
            Dispatcher tracker
    ) {
        // The Dispatcher parameter named tracker is written to the dispatcher field.
        instance.dispatcher = tracker;
    }

    public static void injectNavigator(
            NativeSectionFragment instance,
            FeatureJudge navigator
    ) {
        instance.featureJudge = navigator;
    }

    public static void injectViewModelFactory(NativeSectionFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
