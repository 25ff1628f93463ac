// Stand-in for the Didomi consent SDK's event that the user answered the consent notice.
package app.events;

public final class ConsentGivenEvent {
}
