/*
 * Writes the given HeaderPresenter straight into a SectionFragment's presenter field, replacing
 * any earlier value.
 */
package app.header;

import se.brinevo.lib.content.web.section.SectionFragment;

public final class SectionFragmentInjector {
    public static void inject(SectionFragment sectionFragment, HeaderPresenter headerPresenter) {
        sectionFragment.presenter = headerPresenter;
    }
}
