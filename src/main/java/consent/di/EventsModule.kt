/*
 * Hands out the EventBus given at construction, unchanged.
 */
package consent.di

import app.events.EventBus

open class EventsModule(
    private val eventsRepository: EventBus
) {
    open fun getEventsRepository(): EventBus {
        return eventsRepository
    }
}
