/*
 * Supplies Dispatchers from AppModule, whose provideAppInfo method produces the value. The factory
 * has no other inputs, so get() simply delegates to the static provideDispatchers.
 */
package app.di2;

import app.config2.Dispatchers;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DispatchersFactory implements Factory<Dispatchers> {
  private final AppModule module;

  public DispatchersFactory(AppModule module) {
    this.module = module;
  }

  public static DispatchersFactory create(AppModule module) {
    return new DispatchersFactory(module);
  }

  public static Dispatchers provideDispatchers(AppModule instance) {
    // A null return from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAppInfo());
  }

  @Override
  public Dispatchers get() {
    return provideDispatchers(module);
  }
}
