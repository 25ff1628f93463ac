/*
 * Dagger factory that gets a ClipboardManager from SystemServiceModule.clipboardManager for a
 * Context resolved on each get() call, so each call asks the module again for the service.
 */
package app.di2;

import android.content.ClipboardManager;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClipboardModule implements Factory<ClipboardManager> {
   private final SystemServiceModule module;
   private final Provider<Context> context;

   public ClipboardModule(SystemServiceModule module, Provider<Context> context) {
      this.module = module;
      this.context = context;
   }

   /**
    * Static form for callers with a resolved Context. The result passes through Preconditions.checkNotNullFromProvides
    * before it is returned.
    */
   public static ClipboardManager provideClipboard(SystemServiceModule module, Context context) {
      // If clipboardManager returns null, checkNotNullFromProvides throws NullPointerException, so
      // injection sites never receive null.
      return Preconditions.checkNotNullFromProvides(module.clipboardManager(context));
   }

   public static ClipboardModule create(SystemServiceModule module, Provider<Context> context) {
      return new ClipboardModule(module, context);
   }

   @Override
   public ClipboardManager get() {
      // The Context is resolved first, then the static path runs.
      return provideClipboard(this.module, this.context.get());
   }
}
