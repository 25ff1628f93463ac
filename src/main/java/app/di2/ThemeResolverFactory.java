/*
 * Keeps AppModule and a PageThemeResolver provider. get() resolves the page resolver and passes it
 * to the static provideThemeResolver, which calls the module and rejects null. No ThemeResolver is
 * stored, so every get() asks the module again.
 */
package app.di2;

import app.injection.PageThemeResolver;
import app.injection.ThemeResolver;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ThemeResolver through the module's provideThemeResolver, which receives the PageThemeResolver
 * resolved on each get().
 */
public final class ThemeResolverFactory implements Factory<ThemeResolver> {
    private final AppModule module;
    /**
     * Not resolved at construction; only get() reads it.
     */
    private final Provider<PageThemeResolver> pageThemeResolver;

    public ThemeResolverFactory(AppModule module, Provider<PageThemeResolver> pageThemeResolver) {
        this.module = module;
        this.pageThemeResolver = pageThemeResolver;
    }

    public static ThemeResolverFactory create(AppModule module, Provider<PageThemeResolver> pageThemeResolver) {
        return new ThemeResolverFactory(module, pageThemeResolver);
    }

    public static ThemeResolver provideThemeResolver(AppModule instance, PageThemeResolver pageThemeResolver) {
        // Throws NullPointerException when the module returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideThemeResolver(pageThemeResolver));
    }

    @Override
    public ThemeResolver get() {
        return provideThemeResolver(module, pageThemeResolver.get());
    }
}
