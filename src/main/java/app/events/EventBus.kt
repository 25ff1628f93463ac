/*
 * Keeps a set of listeners and routes each emitted event to the callback that matches its type.
 * emit first checks the event against a fixed list of types, logs and drops anything else, then
 * posts delivery to the main looper, so listeners run later on the main thread rather than inside
 * emit. Delivery takes a snapshot of the set and calls each listener in turn, then may unsubscribe
 * some of them. Every event subtype handled in deliverEvent also has to be listed in isKnownEvent,
 * or emit discards it before delivery. addListener and removeListener return the set's Boolean
 * result, so adding a duplicate yields false.
 */
package app.events

import android.os.Handler
import android.os.Looper
import io.didomi.sdk.q0_2
import listeners.EventListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Simple class to trigger events for listeners
 */
open class EventBus {

    /**
     * A register of all listeners subscribed to events
     */
    open val listeners: MutableSet<EventListener> = CopyOnWriteArraySet()

    /**
     * Runs on the main thread through the Handler post in emit, and receives the bus as a
     * parameter instead of using this.
     */
    private fun deliverEvent(eventBus: EventBus, event: Event) {
        // First, we make a copy of all the listeners.
        val safeListeners = eventBus.listeners.toList()
        for (listener in safeListeners) {
            listener.apply {
                // Exactly one callback runs per listener, for the first branch whose type check
                // matches.
                when (event) {
                    is ChoicesChangedEvent -> onChoicesChanged(event)
                    is ConsentGivenEvent -> onConsentGiven(event)
                    is ShowNoticeEvent -> onShowNotice(event)
                    is HideNoticeEvent -> onHideNotice(event)
                    is VendorsUpdatedEvent -> onVendorsUpdated(event)
                    is PurposesUpdatedEvent -> onPurposesUpdated(event)
                    is LanguageChangedEvent -> onLanguageChanged(event)
                    is ErrorEvent -> onError(event)
                    is ReadyEvent -> onReady(event)
                    is ConsentRefusedEvent -> onConsentRefused(event)
                    is SaveEvent -> onSave(event)
                    is PurposeEnabledEvent -> onPurposeEnabled(event)
                    is PurposeDisabledEvent -> onPurposeDisabled(event)
                    is CategoryEnabledEvent -> onCategoryEnabled(event)
                    is CategoryDisabledEvent -> onCategoryDisabled(event)
                    is ThemeChangedEvent -> onThemeChanged(event)
                    is ResetEvent -> onReset(event)
                    is ConsentPageEvent -> onConsentPage(event)
                    is StartupEvent -> onStartup(event)
                    is DataExportEvent -> onDataExport(event)
                    is DataImportEvent -> onDataImport(event)
                    is ConsentStoredEvent -> onConsentStored(event)
                    is AgreeAllEvent -> onAgreeAll(event)
                    is DisagreeAllEvent -> onDisagreeAll(event)
                    is LogoutEvent -> onLogout(event)
                    is ConsentRevokedEvent -> onConsentRevoked(event)
                    is PersistentEvent -> onPersistent(event)
                    is LoadedEvent -> onLoaded(event)
                    is DefaultEvent -> onDefault(event)
                }
                // Runs after the callback: for event types that shouldRetain accepts, a listener
                // that is an ExoVideoPlayer is unsubscribed, so it gets at most one such event.
                // Other listeners stay subscribed.
                if (eventBus.shouldRetain(event)) {
                    when (listener) {
                        is ExoVideoPlayer -> eventBus.removeListener(
                            listener
                        )
                    }
                }
            }
        }
    }

    /**
     * Gate used by emit; it must list the same types as the when in deliverEvent.
     */
    private fun isKnownEvent(event: Event): Boolean {
        return (event is ChoicesChangedEvent ||
            event is ConsentGivenEvent ||
            event is ShowNoticeEvent ||
            event is HideNoticeEvent ||
            event is VendorsUpdatedEvent ||
            event is PurposesUpdatedEvent ||
            event is LanguageChangedEvent ||
            event is ErrorEvent ||
            event is ReadyEvent ||
            event is ConsentRefusedEvent ||
            event is SaveEvent ||
            event is PurposeEnabledEvent ||
            event is PurposeDisabledEvent ||
            event is CategoryEnabledEvent ||
            event is CategoryDisabledEvent ||
            event is ThemeChangedEvent ||
            event is ResetEvent ||
            event is ConsentPageEvent ||
            event is StartupEvent ||
            event is DataExportEvent ||
            event is DataImportEvent ||
            event is ConsentStoredEvent ||
            event is AgreeAllEvent ||
            event is DisagreeAllEvent ||
            event is LogoutEvent ||
            event is ConsentRevokedEvent ||
            event is PersistentEvent ||
            event is DefaultEvent ||
            event is LoadedEvent)
    }

    /**
     * Add an listener to all events.
     */
    open fun addListener(listener: EventListener) = listeners.add(listener)

    /**
     * Remove a listener from any event it is subscribed to.
     */
    open fun removeListener(listener: EventListener) = listeners.remove(listener)

    protected open fun shouldRetain(event: Event): Boolean {
        return event is ShowNoticeEvent || event is PersistentEvent
    }

    /**
     * Triggers an event
     *
     * @param event the event to trigger
     */
    open fun emit(event: Event) {
        // An unknown event is reported to q0_2.f with its class name and is never posted, so no
        // listener sees it.
        if (!isKnownEvent(event)) {
            q0_2.f("Unable to trigger event of unknown type ${event::class.java.name}")
            return
        }
        // Using a Handler for Android
        Handler(Looper.getMainLooper()).post { deliverEvent(this, event) }
    }
}
