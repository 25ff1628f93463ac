package app.bip;

import android.content.Context;

import s6.b_2;

/**
 * Creates an AndroidRedirectUrlProvider from an Android Context.
 */
public final class ContextHolderFactory implements b_2<AndroidRedirectUrlProvider> {
  private final m9.a_2<Context> contextProvider;

  public ContextHolderFactory(m9.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextHolderFactory create(m9.a_2<Context> contextProvider) {
    return new ContextHolderFactory(contextProvider);
  }

  public static AndroidRedirectUrlProvider newInstance(Context context) {
    return new AndroidRedirectUrlProvider(context);
  }

  @Override
  public AndroidRedirectUrlProvider get() {
    // Builds a new instance per call and fetches the Context from the provider each time.
    return newInstance(contextProvider.get());
  }
}
