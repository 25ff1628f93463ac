/*
 * Despite the class name, provides an EventBus, taken from EventsModule.getEventsRepository and
 * passed through Dagger's not-null check.
 */
package consent.di;

import app.events.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<EventBus> {
    private final EventsModule module;

    public LoggerFactory(EventsModule module) {
        this.module = module;
    }

    public static LoggerFactory create(EventsModule module) {
        return new LoggerFactory(module);
    }

    public static EventBus provide(EventsModule module) {
        return Preconditions.checkNotNullFromProvides(module.getEventsRepository());
    }

    @Override // javax.inject.Provider
    public EventBus get() {
        // Nothing is cached; each call goes back to the module.
        return provide(this.module);
    }
}
