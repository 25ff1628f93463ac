package app.content;

import android.content.Context;

import app.navigation2.Navigator;

import app.util.ConnectivityMonitor;

import consent.CmpView;

import m9.a_2;

import s6.b_2;
import s6.d_2;

/**
 * Builds a Navigator through createTemplateView. Every get() reads all five providers afresh.
 */
public final class SectionClientProvider implements b_2<Navigator> {
  private final ContentFactory contentFactory;

  private final a_2<Context> contextProvider;

  private final a_2<String> pianoHostUrlProvider;

  private final a_2<String> formURLProvider;

  private final a_2<CmpView> sourceProvider;

  private final a_2<ConnectivityMonitor> navMonitorProvider;

  public SectionClientProvider(ContentFactory contentFactory, a_2<Context> contextProvider,
      a_2<String> pianoHostUrlProvider, a_2<String> formURLProvider,
      a_2<CmpView> sourceProvider, a_2<ConnectivityMonitor> navMonitorProvider) {
    this.contentFactory = contentFactory;
    this.contextProvider = contextProvider;
    this.pianoHostUrlProvider = pianoHostUrlProvider;
    this.formURLProvider = formURLProvider;
    this.sourceProvider = sourceProvider;
    this.navMonitorProvider = navMonitorProvider;
  }

  public static SectionClientProvider create(ContentFactory contentFactory,
      a_2<Context> contextProvider, a_2<String> pianoHostUrlProvider,
      a_2<String> formURLProvider, a_2<CmpView> sourceProvider,
      a_2<ConnectivityMonitor> navMonitorProvider) {
    return new SectionClientProvider(contentFactory, contextProvider, pianoHostUrlProvider, formURLProvider, sourceProvider, navMonitorProvider);
  }

  /**
   * pianoHostUrl and formURL are both Strings, so swapping them here or in get() still compiles
   * but passes the wrong URL. ConnectivityMonitor here is the app.util type, not the app.injection
   * one.
   */
  public static Navigator provideClient(ContentFactory contentFactory, Context context,
      String pianoHostUrl, String formURL, CmpView source, ConnectivityMonitor navMonitor) {
    return d_2.e(contentFactory.createTemplateView(context, pianoHostUrl, formURL, source, navMonitor));
  }

  @Override
  public Navigator get() {
    return provideClient(contentFactory, contextProvider.get(), pianoHostUrlProvider.get(), formURLProvider.get(), sourceProvider.get(), navMonitorProvider.get());
  }
}
