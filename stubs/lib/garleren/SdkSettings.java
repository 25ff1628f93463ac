// Stand-in for the Garleren audience SDK, which no registry serves: it would sort the user into audience segments
// (tags) for ad targeting. Here no audience service exists, so the tag set stays empty; the calls the app makes
// (initialize, callback, tags, stop) keep their order and meaning.
package garleren;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;

public final class SdkSettings {
    private static SdkSettings instance;

    private String clientId;
    private AudienceCallback callback;
    private boolean running;

    private SdkSettings() {
    }

    public static synchronized SdkSettings getInstance() {
        if (instance == null) instance = new SdkSettings();
        return instance;
    }

    public void initialize(Context context, String clientId) {
        this.clientId = clientId;
        running = true;
    }

    /** The callback hears the tags once they are known: at once, since no service adds any. */
    public void setCallback(AudienceCallback callback) {
        this.callback = callback;
        if (running && callback != null) callback.onTagsUpdated(getTags());
    }

    /** Null until initialized; then the (empty) tags by segment name. */
    public HashMap<String, ArrayList<String>> getTags() {
        return clientId == null ? null : new HashMap<>();
    }

    public void stop() {
        running = false;
    }
}
