/*
 * Dagger factory producing a CacheStore of BipSession from AppModule.provideBipSessionStore, given
 * a Context and a JsonParser that are resolved from providers on each get() call.
 */
package app.di2;

import android.content.Context;

import app.storage.CacheStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.brinevo.api.JsonParser;
import se.brinevo.lib.account.bip.BipSession;

public final class BipSessionModule implements Factory<CacheStore<BipSession>> {
   private final AppModule module;
   private final Provider<Context> context;
   private final Provider<JsonParser> parser;

   public BipSessionModule(AppModule module, Provider<Context> context, Provider<JsonParser> parser) {
      this.module = module;
      this.context = context;
      this.parser = parser;
   }

   public static CacheStore<BipSession> provideBipSession(AppModule module, Context context, JsonParser parser) {
      // Context goes first and parser second, matching provideBipSessionStore; a null store
      // triggers NullPointerException from checkNotNullFromProvides.
      return Preconditions.checkNotNullFromProvides(module.provideBipSessionStore(context, parser));
   }

   public static BipSessionModule create(AppModule module, Provider<Context> context, Provider<JsonParser> parser) {
      return new BipSessionModule(module, context, parser);
   }

   @Override
   public CacheStore<BipSession> get() {
      // The Context is resolved before the parser.
      return provideBipSession(this.module, this.context.get(), this.parser.get());
   }
}
