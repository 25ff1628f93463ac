/*
 * Injects a SettingsFragment; the nested Factory creates an injector from no arguments.
 */
package app.settings;

import se.brinevo.lib.content.settings.SettingsFragment;

public interface SettingsInjector {
    void injectSettings(SettingsFragment settingsFragment);
    interface Factory {
        SettingsInjector create();
    }
}
