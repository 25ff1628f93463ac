/*
 * Contract for filling a LegalInfoFragment's dependencies, with a nested factory that creates the
 * injector.
 */
package legal;

import se.brinevo.lib.content.about.LegalInfoFragment;

public interface LegalInfoFragmentInjector {
    void injectMembers(LegalInfoFragment instance);

    interface Factory {
        LegalInfoFragmentInjector create();
    }
}
