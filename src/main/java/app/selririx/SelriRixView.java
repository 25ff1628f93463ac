package app.selririx;

import java.util.List;

import se.brinevo.api.gyarados.model.feed.SelriRixArticle;

/**
 * Display commands for the team feed. None of them return a value.
 */
public interface SelriRixView {

    void hideLoading();

    void showLoading();

    void showError();

    void showEmpty();

    void selectTab(int tab);

    void refresh();

    void clearArticles();

    void showArticles(List<SelriRixArticle> posts, boolean shouldReset);

    void openArticle();
}
