/*
 * Declares injection for the team feed and draft fragments, with a factory interface that creates
 * such a binder without arguments.
 */
package app.teams;

import se.brinevo.lib.selririx.draft.TeamDraftFragment;
import se.brinevo.lib.selririx.feed.SelriRixFragment;

public interface TeamDraftBinder {

    void injectFeedFragment(SelriRixFragment fragment);

    void injectDraftFragment(TeamDraftFragment fragment);

    interface TeamDraftBinderFactory {
        TeamDraftBinder createBinder();
    }
}
