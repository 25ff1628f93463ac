/*
 * Provides a LanguageReceiver from AndroidContextModule.createLanguageReceiver, which takes no
 * arguments; the module instance held here is the factory's only state.
 */
package consent.di;

import io.didomi.sdk.receivers.LanguageReceiver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LanguageReceiverFactory implements Factory<LanguageReceiver> {
    private final AndroidContextModule module;

    public LanguageReceiverFactory(AndroidContextModule module) {
        this.module = module;
    }

    public static LanguageReceiverFactory create(AndroidContextModule module) {
        return new LanguageReceiverFactory(module);
    }

    public static LanguageReceiver provide(AndroidContextModule module) {
        // A null receiver fails Dagger's not-null check here instead of reaching an injection
        // site.
        return Preconditions.checkNotNullFromProvides(module.createLanguageReceiver());
    }

    @Override // javax.inject.Provider
    public LanguageReceiver get() {
        return provide(this.module);
    }
}
