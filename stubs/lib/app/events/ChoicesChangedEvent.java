// Stand-in for the Didomi consent SDK's event that the stored consent choices changed.
package app.events;

public final class ChoicesChangedEvent {
}
