package styledtext;

import m9.a_2;

import s6.b_2;

/**
 * Despite its name, builds a new DefaultTextBuilder per get() call around the supplied
 * StyleProvider.
 */
public final class SpannedTextFormatterFactory implements b_2<DefaultTextBuilder> {
    private final a_2<StyleProvider> stylerProvider;

    public SpannedTextFormatterFactory(a_2<StyleProvider> provider) {
        this.stylerProvider = provider;
    }

    public static SpannedTextFormatterFactory create(a_2<StyleProvider> provider) {
        return new SpannedTextFormatterFactory(provider);
    }

    public static DefaultTextBuilder newInstance(StyleProvider styleProvider) {
        return new DefaultTextBuilder(styleProvider);
    }

    @Override
    public DefaultTextBuilder get() {
        return newInstance(this.stylerProvider.get());
    }
}
