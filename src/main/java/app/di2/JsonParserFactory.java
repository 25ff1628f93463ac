/*
 * Provides JsonParser from AppModule's provideJsonParser with no further inputs. get() forwards to
 * the static provideJsonParser, which requires a non-null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.JsonParser;

public final class JsonParserFactory implements Factory<JsonParser> {
    private final AppModule module;

    public JsonParserFactory(AppModule module) {
        this.module = module;
    }

    public static JsonParserFactory create(AppModule module) {
        return new JsonParserFactory(module);
    }

    public static JsonParser provideJsonParser(AppModule instance) {
        // A null from the module makes checkNotNullFromProvides throw NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideJsonParser());
    }

    @Override
    public JsonParser get() {
        return provideJsonParser(module);
    }
}
