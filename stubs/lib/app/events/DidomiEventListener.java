// Stand-in for the Didomi consent SDK's event listener, under the name the app imports: the SDK calls it when the
// user has answered the consent notice and when the stored choices change.
package app.events;

public class DidomiEventListener {
    public void onConsentGiven(ConsentGivenEvent event) {
    }

    public void onChoicesChanged(ChoicesChangedEvent event) {
    }
}
