/*
 * Holds AppModule and a DefaultTextBuilder provider. get resolves the builder on each call and
 * passes it to the static provide, which forwards it to provideTextStyler and throws
 * NullPointerException on a null result.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import styledtext.DefaultTextBuilder;
import styledtext.TextStyler;

/**
 * Supplies a TextStyler by passing a DefaultTextBuilder to AppModule.provideTextStyler. The
 * class name says nothing about the bound type.
 */
public final class SecondaryServiceFactory implements Factory<TextStyler> {
    private final AppModule module;
    /**
     * inputProvider yields the DefaultTextBuilder, and its value is fetched again on every get.
     */
    private final Provider<DefaultTextBuilder> inputProvider;

    public SecondaryServiceFactory(AppModule appModule, Provider<DefaultTextBuilder> inputProvider) {
        this.module = appModule;
        this.inputProvider = inputProvider;
    }

    public static TextStyler provide(AppModule appModule, DefaultTextBuilder defaultTextBuilder) {
        return Preconditions.checkNotNullFromProvides(appModule.provideTextStyler(defaultTextBuilder));
    }

    public static SecondaryServiceFactory create(AppModule appModule, Provider<DefaultTextBuilder> inputProvider) {
        return new SecondaryServiceFactory(appModule, inputProvider);
    }

    @Override
    public TextStyler get() {
        // No TextStyler is kept here, so each call reruns provideTextStyler.
        return provide(this.module, this.inputProvider.get());
    }
}
