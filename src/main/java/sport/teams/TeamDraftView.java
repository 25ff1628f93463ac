/*
 * Contract for a screen that shows loading, an empty state, leagues, an organization's teams and
 * the selected teams, and that reports selection and handles confirm, cancel, retry, back and
 * done.
 */
package sport.teams;

import java.util.List;

import se.brinevo.api.gyarados.model.feed.League;
import se.brinevo.api.gyarados.model.feed.Team;

public interface TeamDraftView {

    void showTeams(String organizationName, List<Team> teams);

    boolean isTeamSelected();

    void onConfirm();

    void onCancel();

    void onRetry();
    void showEmptyState();

    void showLeagues(List<League> leagues);

    void showLoading();

    void onBack();

    void showSelectedTeams(List<Team> teams);

    void onDone();

}
