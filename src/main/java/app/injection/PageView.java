/*
 * Callbacks for a page screen: adding views to a fold-up container, progress and error display,
 * reload and refresh, opening a URI or Intent, showing a DfpAd article, debug menu setup and
 * hiding the keyboard.
 */
package app.injection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ads.DfpAd;

public interface PageView {
   void addViewToFoldupContainer(View view);

   void setProgressVisible(boolean visible);

   boolean isAdSheetExpanded();

   void reload();

   void showArticle(DfpAd ad);

   void setupDebugMenu();

   void openUri(Uri uri);

   void refresh();

   void startActivityFromIntent(Intent intent);

   void showError();

   void hideKeyboard();
}
