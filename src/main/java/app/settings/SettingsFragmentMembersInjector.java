/*
 * Assigns dependencies straight onto a SettingsFragment's fields, one static method per field.
 */
package app.settings;

import androidx.lifecycle.ViewModelProvider;

import app.theme.ActionBarColors;

import se.brinevo.lib.content.settings.SettingsFragment;

public final class SettingsFragmentMembersInjector {
    public static void injectAnalytics(
            SettingsFragment instance,
            ActionBarColors actionBarColors
    ) {
        // injectAnalytics fills the actionBarColorProvider field with the given ActionBarColors;
        // no analytics object is involved.
        instance.actionBarColorProvider = actionBarColors;
    }

    public static void injectViewModelFactory(
            SettingsFragment instance,
            ViewModelProvider.Factory viewModelFactory
    ) {
        instance.viewModelFactory = viewModelFactory;
    }
}
