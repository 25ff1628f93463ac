/*
 * Injects the presenter into a SelriRixFragment by assigning its presenter field directly.
 */
package app.selririx;

import se.brinevo.lib.selririx.feed.SelriRixFragment;

public final class SelriRixFragmentMembersInjector {
    public static void injectPresenter(
            SelriRixFragment instance,
            SelriRixPresenter presenter
    ) {
        instance.presenter = presenter;
    }
}
