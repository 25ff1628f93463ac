// Stand-in for the Google Mobile Ads SDK's Ad Manager request (com.google.android.gms.ads.admanager): content URL,
// location and custom targeting, as the app builds them. Nothing is sent anywhere.
package com.google.android.gms.ads.admanager;

import android.location.Location;
import com.google.android.gms.ads.AdRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest(Builder builder) {
        super(builder.contentUrl, builder.location, builder.customTargeting);
    }

    public static final class Builder {
        private String contentUrl;
        private Location location;
        private final Map<String, List<String>> customTargeting = new LinkedHashMap<>();

        /**
         * Any string is kept here, null or empty included, while the Mobile Ads SDK's builder
         * rejects a null or empty content URL.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.put(key, new ArrayList<>(values));
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
