// Stand-in for the Didomi consent SDK's UserStatus: the user's current choices, by purpose and by vendor, and a
// consent string that carries them to web content.
package io.didomi.sdk;

import java.util.Set;

public final class UserStatus {
    private final Choices purposes;
    private final Choices vendors;
    private final String consentString;

    UserStatus(Set<String> enabledPurposes, Set<String> enabledVendors, String consentString) {
        this.purposes = new Choices(enabledPurposes);
        this.vendors = new Choices(enabledVendors);
        this.consentString = consentString;
    }

    public Choices getPurposes() {
        return purposes;
    }

    public Choices getVendors() {
        return vendors;
    }

    public String getConsentString() {
        return consentString;
    }

    public static final class Choices {
        private final Ids global;

        Choices(Set<String> enabled) {
            global = new Ids(enabled);
        }

        public Ids getGlobal() {
            return global;
        }
    }

    public static final class Ids {
        private final Set<String> enabled;

        Ids(Set<String> enabled) {
            this.enabled = enabled;
        }

        public Set<String> getEnabled() {
            return enabled;
        }
    }
}
