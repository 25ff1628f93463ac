// Stand-in for the Didomi consent SDK (io.didomi.sdk.Didomi), which the registry does not serve; only its public
// calls that the app makes. Choices are kept per purpose and per vendor in SharedPreferences; the notice is a plain
// dialog with Agree and Disagree, and the preferences a plain list of the known purposes and vendors to tick.
// The answer to the notice applies to every purpose and vendor the user has not set one by one. A purpose or
// vendor becomes known when the app asks about it. No consent service is contacted.
package io.didomi.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import androidx.fragment.app.FragmentActivity;
import app.events.ChoicesChangedEvent;
import app.events.ConsentGivenEvent;
import app.events.DidomiEventListener;
import java.nio.charset.StandardCharsets;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Didomi {
    private static final String PREFS = "didomi_choices";
    private static final String KEY_NOTICE_ANSWER = "notice_answer";
    private static final String PURPOSE = "purpose";
    private static final String VENDOR = "vendor";

    private static Didomi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DidomiEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DidomiCallable> readyCallbacks = new ArrayList<>();
    private SharedPreferences preferences;
    private boolean initialized;
    private boolean ready;

    private Didomi() {
    }

    public static synchronized Didomi getInstance() {
        if (instance == null) instance = new Didomi();
        return instance;
    }

    /** Opens the stored choices; the SDK is ready once that is done, on the main thread. */
    public void initialize(Application application, DidomiInitializeParameters parameters) {
        if (initialized) return;
        preferences = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        initialized = true;
        mainHandler.post(() -> {
            ready = true;
            List<DidomiCallable> callbacks = new ArrayList<>(readyCallbacks);
            readyCallbacks.clear();
            for (DidomiCallable callback : callbacks) call(callback);
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Runs now when ready, otherwise once initialization has finished. */
    public void onReady(DidomiCallable callback) {
        if (ready) call(callback);
        else readyCallbacks.add(callback);
    }

    /** Initialization here reads local storage only and cannot fail, so the callback is kept but never run. */
    public void onError(DidomiCallable callback) {
    }

    /** True until the user has answered the notice. */
    public boolean shouldConsentBeCollected() {
        return !preferences.contains(KEY_NOTICE_ANSWER);
    }

    /** Shows the notice when consent is still to be collected. */
    public void setupUI(FragmentActivity activity) {
        if (!shouldConsentBeCollected() || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("We and our partners store and read data on this device for the purposes you allow: "
                        + "to measure use, to personalise content and ads, and to show embedded content.")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> answerNotice(true))
                .setNegativeButton("Disagree", (dialog, which) -> answerNotice(false))
                .show();
    }

    /** Lists every known purpose and vendor with its current choice; Save stores the ticks one by one. */
    public void showPreferences(FragmentActivity activity) {
        List<String> keys = new ArrayList<>(knownKeys(PURPOSE));
        keys.addAll(knownKeys(VENDOR));
        String[] labels = new String[keys.size()];
        boolean[] checked = new boolean[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            labels[i] = key.replaceFirst(":", ": ");
            checked[i] = isEnabled(key);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Privacy settings")
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Save", (dialog, which) -> {
                    SharedPreferences.Editor editor = preferences.edit();
                    for (int i = 0; i < keys.size(); i++) editor.putBoolean(keys.get(i), checked[i]);
                    if (!preferences.contains(KEY_NOTICE_ANSWER)) editor.putBoolean(KEY_NOTICE_ANSWER, false);
                    editor.apply();
                    notifyChoicesSaved();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void addEventListener(DidomiEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(DidomiEventListener listener) {
        listeners.remove(listener);
    }

    public UserStatus getUserStatus() {
        return new UserStatus(new ChoiceSet(PURPOSE), new ChoiceSet(VENDOR), consentToken());
    }

    /** The vendor asked about, which becomes known; null for no id. */
    public Vendor getVendor(String vendorId) {
        if (vendorId == null) return null;
        remember(VENDOR, vendorId);
        return new Vendor(vendorId);
    }

    /** Script that hands the current choices to the page of a web view. */
    public String getJavaScriptForWebView() {
        return "window.didomiConsent = " + choicesJson() + ";";
    }

    /** Query parameter that hands the current choices to a web page opened outside the app. */
    public String getQueryStringForWebView() {
        return "didomi_consent=" + consentToken();
    }

    private void answerNotice(boolean agree) {
        preferences.edit().putBoolean(KEY_NOTICE_ANSWER, agree).apply();
        notifyChoicesSaved();
    }

    private void notifyChoicesSaved() {
        for (DidomiEventListener listener : listeners) listener.onConsentGiven(new ConsentGivenEvent());
        for (DidomiEventListener listener : listeners) listener.onChoicesChanged(new ChoicesChangedEvent());
    }

    private boolean isEnabled(String key) {
        return preferences.getBoolean(key, preferences.getBoolean(KEY_NOTICE_ANSWER, false));
    }

    private Set<String> known(String kind) {
        return new HashSet<>(preferences.getStringSet("known_" + kind, new HashSet<>()));
    }

    private Set<String> knownKeys(String kind) {
        Set<String> keys = new TreeSet<>();
        for (String id : known(kind)) keys.add(kind + ":" + id);
        return keys;
    }

    private void remember(String kind, String id) {
        Set<String> ids = known(kind);
        if (ids.add(id)) preferences.edit().putStringSet("known_" + kind, ids).apply();
    }

    private JSONObject choicesJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("purposes", new JSONArray(new ArrayList<>(new ChoiceSet(PURPOSE))));
            json.put("vendors", new JSONArray(new ArrayList<>(new ChoiceSet(VENDOR))));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The enabled purposes and vendors as URL-safe base64 JSON; empty before the notice is answered. */
    private String consentToken() {
        if (shouldConsentBeCollected()) return "";
        byte[] bytes = choicesJson().toString().getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static void call(DidomiCallable callback) {
        try {
            callback.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The enabled ids of one kind; asking about an id makes it known. */
    private final class ChoiceSet extends AbstractSet<String> {
        private final String kind;

        ChoiceSet(String kind) {
            this.kind = kind;
        }

        @Override
        public boolean contains(Object id) {
            if (!(id instanceof String)) return false;
            remember(kind, (String) id);
            return isEnabled(kind + ":" + id);
        }

        @Override
        public Iterator<String> iterator() {
            List<String> enabled = new ArrayList<>();
            for (String id : new TreeSet<>(known(kind))) {
                if (isEnabled(kind + ":" + id)) enabled.add(id);
            }
            return enabled.iterator();
        }

        @Override
        public int size() {
            int size = 0;
            for (Iterator<String> it = iterator(); it.hasNext(); it.next()) size++;
            return size;
        }
    }

    public interface DidomiCallable {
        void call() throws Exception;
    }
}
