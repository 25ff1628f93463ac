/*
 * Dagger factory that creates a new PlayerProvider on every get() call, using whatever Context the
 * stored provider returns at that moment; the static create and newInstance build the factory or
 * the PlayerProvider directly.
 */
package app.ads2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContextFactory implements Factory<PlayerProvider> {
    private final Provider<Context> contextProvider;

    public ContextFactory(Provider<Context> contextProvider) {

        this.contextProvider = contextProvider;
    }

    public static ContextFactory create(Provider<Context> contextProvider) {

        return new ContextFactory(contextProvider);
    }

    public static PlayerProvider newInstance(Context context) {
        return new PlayerProvider(context);
    }

    @Override
    public PlayerProvider get() {
        return newInstance(contextProvider.get());
    }
}
