// Stand-in for the Nielsen App SDK (com.nielsen.app.sdk.AppSdk), which the registry does not serve. It keeps the
// session the app describes (config, content metadata, channel, playhead, play state); no measurement is sent.
package com.nielsen.app.sdk;

import android.content.Context;
import org.json.JSONObject;

public class AppSdk {
    private final JSONObject config;
    private JSONObject metadata;
    private JSONObject channelInfo;
    private long playheadPosition;
    private boolean playing;

    /** The notifier receives SDK events; this stand-in raises none. */
    public AppSdk(Context context, JSONObject config, Object notifier) {
        this.config = config;
    }

    public void loadMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public void play(JSONObject channelInfo) {
        this.channelInfo = channelInfo;
        playing = true;
    }

    public void setPlayheadPosition(long position) {
        playheadPosition = position;
    }

    public void stop() {
        playing = false;
    }

    /** Ends the content session: the metadata and playhead of the ended content are dropped. */
    public void end() {
        playing = false;
        metadata = null;
        playheadPosition = 0;
    }

    @Override
    public String toString() {
        return "AppSdk(appid=" + config.optString("appid") + ", playing=" + playing + ", playhead=" + playheadPosition + ")";
    }
}
