/*
 * Returns audience tags to a callback, either from a local cache or by posting a request to the
 * audience endpoint. Inside the cache window, fetchAudience hands the cached tag map straight
 * back. Otherwise it builds a payload with the decimal precision and an optional rounded location,
 * then sends it on a GLPostReqAsync task. That task's callback notifies the caller and refreshes
 * the cache time, tags and service URL held in AudienceCache.
 */
package io.garleren.sdk.audience;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import core.AudienceCallback;
import core.SdkSettings;

import cache.AudienceCache;

import io.garleren.sdk.network.GLPostReqAsync;
import io.garleren.sdk.network.GLRequest;
import io.garleren.sdk.network.GLRequestPayload;
import io.garleren.sdk.network.GLResponse;
import io.garleren.sdk.network.GLResponseCallback;
import io.garleren.sdk.network.NetworkUrls;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AudienceClient {

    private String apiToken;
    private int cacheSeconds;        // Time between calls to network for new tags

    public AudienceClient(String apiToken, int cacheSeconds) {
        this.apiToken = apiToken;

        // Cap the cache lifetime at 90 seconds
        this.cacheSeconds = Math.min(cacheSeconds, 90);
    }

    /**
     * Scales by 10^decimalPlaces, rounds to the nearest whole number and scales back. For example,
     * 59.33456 with 2 places becomes 5933.456, rounds to 5933, and is returned as 59.33.
     */
    private static double roundToDecimals(double d, int decimalPlaces) {
        double m = Math.pow(10, decimalPlaces);
        d *= m;
        return Math.round(d)/m;
    }

    public void fetchAudience( Context context, Location location, AudienceCallback callback, int decimals) {
        if (callback == null) {
            // Without a callback no request is made and the cache is left untouched.
            return;
        }

        // Check if we should fetch new tags
        Date currentDate = new Date();
        // Milliseconds since the last stored fetch time; it is negative if that stored time lies
        // in the future.
        long diff = currentDate.getTime() - AudienceCache.getLastFetchTime(context).getTime();

        if (SdkSettings.cachingDisabled) {
            Log.d("GarlerenSDK", "#Caching disabled, please enable for production - Garleren");
        }

        // Only fetch new data from network if cacheSeconds have passed since the previous call,
        // otherwise return cached data. Always fetch if caching is disabled
        if (!SdkSettings.cachingDisabled && diff > 0 && TimeUnit.MILLISECONDS.toSeconds(diff) < cacheSeconds) {
            HashMap<String, ArrayList<String>> cachedInformation = AudienceCache.getCachedTags(context);

            // A missing cached map falls through to the network request, even inside the cache
            // window.
            if (cachedInformation != null) {
                callback.onSuccess(cachedInformation);
                return;
            }
        }

        // Decimal places
        GLRequestPayload request = new GLRequestPayload(context);
        request.decimals = decimals;

        // Location
        if (location != null) {
            request.ftime = location.getTime();
            // Coordinates are rounded to the same number of places that is sent in
            // request.decimals.
            request.lat = roundToDecimals(location.getLatitude(), decimals);
            request.lon = roundToDecimals(location.getLongitude(), decimals);
            request.speed = location.getSpeed();
            request.course = location.getBearing();
        }

        GLRequest audienceTagWithReq = new GLRequest(request, NetworkUrls.getBaseUrl(context) + "/audience/", AudienceResponse.class);

        // Send the request
        new GLPostReqAsync(apiToken, new GLResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
                Log.d("GarlerenSDK", message);
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(GLResponse response) {
                if (response.payload != null) {
                    // Notify the callback and cache the tags
                    AudienceResponse r = (AudienceResponse) response.payload;
                    if (r.mapping != null && r.mapping.size() > 0) {
                        callback.onSuccess(r.mapping);
                        // The fetch time and tags are stored together, so the next call inside the
                        // window returns exactly this mapping.
                        AudienceCache.setLastFetchTime(context, new Date());
                        AudienceCache.setCachedTags(context, r.mapping);
                    }
                    if (r.getServiceUrl() != null) {
                        AudienceCache.setServiceUrl(context, r.getServiceUrl());
                    }
                }
            }
        }).execute(audienceTagWithReq);
    }
}
