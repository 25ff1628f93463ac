/*
 * Creates an AndroidRedirectUrlProvider around an Android Context obtained from a Provider when
 * get() is called.
 */
package app.bip;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextHolderFactory implements Factory<AndroidRedirectUrlProvider> {
  private final javax.inject.Provider<Context> contextProvider;

  public ContextHolderFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextHolderFactory create(javax.inject.Provider<Context> contextProvider) {
    return new ContextHolderFactory(contextProvider);
  }

  public static AndroidRedirectUrlProvider newInstance(Context context) {
    return new AndroidRedirectUrlProvider(context);
  }

  @Override
  public AndroidRedirectUrlProvider get() {
    // A new provider object is built on each call, wrapping whatever Context the provider hands
    // back at that moment.
    return newInstance(contextProvider.get());
  }
}
