/*
 * Dagger factory that produces a DefaultTextBuilder from a single StyleProvider, which get()
 * requests from its provider anew on each call.
 */
package styledtext;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SpannedTextFormatterFactory implements Factory<DefaultTextBuilder> {
    private final Provider<StyleProvider> stylerProvider;

    public SpannedTextFormatterFactory(Provider<StyleProvider> provider) {
        this.stylerProvider = provider;
    }

    public static SpannedTextFormatterFactory create(Provider<StyleProvider> provider) {
        return new SpannedTextFormatterFactory(provider);
    }

    /**
     * Lets a caller that already holds a StyleProvider build the text builder without a provider.
     */
    public static DefaultTextBuilder newInstance(StyleProvider styleProvider) {
        return new DefaultTextBuilder(styleProvider);
    }

    @Override
    public DefaultTextBuilder get() {
        return newInstance(this.stylerProvider.get());
    }
}
