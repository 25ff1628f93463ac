/*
 * Declares the nine injection entry points that DidomiComponent implements. Each takes an SDK
 * object that already exists (the Didomi instance, an activity or a fragment) and fills its
 * injected fields from the component's providers. Callers get an implementation from
 * DidomiComponent.builder().build().
 */
package app.di3;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.PurposeCategoryFragment;
import io.didomi.sdk.PurposeDetailsFragment;
import io.didomi.sdk.PurposesFragment;
import io.didomi.sdk.TVPreferencesDialogActivity;
import io.didomi.sdk.TVPurposeCategoryFragment;
import io.didomi.sdk.TVPurposeDetailsFragment;
import io.didomi.sdk.TVPurposeListFragment;
import io.didomi.sdk.TVPurposesFragment;

public interface DidomiInjector {
  void injectPurposesFragment(PurposesFragment target);

  void injectTVPurposeDetailsFragment(TVPurposeDetailsFragment target);

  void injectTVPurposesFragment(TVPurposesFragment target);

  void injectTVPurposeListFragment(TVPurposeListFragment target);

  void injectPurposeDetailsFragment(PurposeDetailsFragment target);

  void injectTVPurposeCategoryFragment(TVPurposeCategoryFragment target);

  void injectDidomi(Didomi instance);

  void injectTvPreferencesActivity(TVPreferencesDialogActivity instance);

  void injectPurposeCategoryFragment(PurposeCategoryFragment target);
}
