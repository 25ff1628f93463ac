/*
 * Screen callbacks a presenter drives: loading and refresh indicators, messages, the floating
 * button, connection state, login state and the article list.
 */
package app.selririx;

import java.util.List;

import se.brinevo.api.gyarados.model.feed.SelriRixArticle;

public interface SelriRixView {

    void showLoading();

    void showFab();

    void hideLoading();

    void showRefreshing();

    void showMessage(int message);

    void hideMessage();

    void showNoConnection();

    void showArticles(List<SelriRixArticle> posts, boolean shouldReset);

    void showLoggedIn();
}
