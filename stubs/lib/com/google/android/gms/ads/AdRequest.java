// Stand-in for the Google Mobile Ads SDK's AdRequest: the error codes a failed load reports and the request's
// targeting, kept for the placeholder ad.
package com.google.android.gms.ads;

import android.location.Location;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final String contentUrl;
    private final Location location;
    private final Map<String, List<String>> customTargeting;

    protected AdRequest(String contentUrl, Location location, Map<String, List<String>> customTargeting) {
        this.contentUrl = contentUrl;
        this.location = location;
        this.customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(customTargeting));
    }
}
