/*
 * Contract for filling a LifestyleFragment's dependencies, with a nested factory that creates the
 * injector.
 */
package lifestyle;

import se.brinevo.lib.lifestyle.LifestyleFragment;

public interface LifestyleFragmentInjector {
    void injectMembers(LifestyleFragment instance);

    interface Factory {
        LifestyleFragmentInjector create();
    }
}
