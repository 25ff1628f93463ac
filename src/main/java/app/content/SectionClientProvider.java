/*
 * Dagger factory that produces a Navigator through ContentFactory.createTemplateView. get() pulls
 * a Context, two URL strings, a CmpView and a ConnectivityMonitor from their providers at call
 * time. It hands them, with the held ContentFactory, to the static provideClient, which rejects a
 * null result.
 */
package app.content;

import android.content.Context;

import app.navigation2.Navigator;

import app.util.ConnectivityMonitor;

import consent.CmpView;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SectionClientProvider implements Factory<Navigator> {
  /**
   * Held as an instance rather than a Provider, so every get() call goes through this same
   * ContentFactory.
   */
  private final ContentFactory contentFactory;

  private final Provider<Context> contextProvider;

  private final Provider<String> pianoHostUrlProvider;

  private final Provider<String> formURLProvider;

  private final Provider<CmpView> sourceProvider;

  private final Provider<ConnectivityMonitor> navMonitorProvider;

  public SectionClientProvider(ContentFactory contentFactory, Provider<Context> contextProvider,
      Provider<String> pianoHostUrlProvider, Provider<String> formURLProvider,
      Provider<CmpView> sourceProvider, Provider<ConnectivityMonitor> navMonitorProvider) {
    this.contentFactory = contentFactory;
    this.contextProvider = contextProvider;
    this.pianoHostUrlProvider = pianoHostUrlProvider;
    this.formURLProvider = formURLProvider;
    this.sourceProvider = sourceProvider;
    this.navMonitorProvider = navMonitorProvider;
  }

  /**
   * Static entry point that only wraps the constructor; it stores the providers without calling
   * any of them.
   */
  public static SectionClientProvider create(ContentFactory contentFactory,
      Provider<Context> contextProvider, Provider<String> pianoHostUrlProvider,
      Provider<String> formURLProvider, Provider<CmpView> sourceProvider,
      Provider<ConnectivityMonitor> navMonitorProvider) {
    return new SectionClientProvider(contentFactory, contextProvider, pianoHostUrlProvider, formURLProvider, sourceProvider, navMonitorProvider);
  }

  /**
   * pianoHostUrl and formURL are both Strings, so swapping them here or in get() still compiles
   * but passes the wrong URL.
   */
  public static Navigator provideClient(ContentFactory contentFactory, Context context,
      String pianoHostUrl, String formURL, CmpView source, ConnectivityMonitor navMonitor) {
    // checkNotNullFromProvides throws NullPointerException when createTemplateView returns null,
    // so callers never receive a null Navigator.
    return Preconditions.checkNotNullFromProvides(contentFactory.createTemplateView(context, pianoHostUrl, formURL, source, navMonitor));
  }

  @Override
  public Navigator get() {
    // Each provider is queried once per call, in parameter order, so providers with side effects
    // run in that order.
    return provideClient(contentFactory, contextProvider.get(), pianoHostUrlProvider.get(), formURLProvider.get(), sourceProvider.get(), navMonitorProvider.get());
  }
}
