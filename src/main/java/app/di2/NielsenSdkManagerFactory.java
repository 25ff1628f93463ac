/*
 * Supplies NielsenSdkManager from AppModule's provideNielsenVideoTracker method. With no
 * dependency besides the module, get() just calls the static provideNielsenSdkManager on each
 * request.
 */
package app.di2;

import app.tracking.NielsenSdkManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NielsenSdkManagerFactory implements Factory<NielsenSdkManager> {
  private final AppModule module;

  public NielsenSdkManagerFactory(AppModule module) {
    this.module = module;
  }

  public static NielsenSdkManagerFactory create(AppModule module) {
    return new NielsenSdkManagerFactory(module);
  }

  public static NielsenSdkManager provideNielsenSdkManager(AppModule instance) {
    // The module result passes through checkNotNullFromProvides, which throws NullPointerException
    // on null.
    return Preconditions.checkNotNullFromProvides(instance.provideNielsenVideoTracker());
  }

  @Override
  public NielsenSdkManager get() {
    return provideNielsenSdkManager(module);
  }
}
