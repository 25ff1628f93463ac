/*
 * Sends one HTTP POST with a JSON body on a background thread and reports the outcome through a
 * GLResponseCallback. doInBackground packs the outcome into a map keyed by status code. It holds a
 * GLResponse under 200, the server's status message under another code, or an exception message
 * under 1. onPostExecute, on the main thread, routes a GLResponse under 200 to onSuccess and
 * anything else to onFailure.
 */
package io.garleren.sdk.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import k5.f_2;
import k5.g_2;
import k5.v_2;

public class GLPostReqAsync extends AsyncTask<GLRequest, Void, HashMap<Integer, Object>> {

    private final GLResponseCallback requestDone;
    private final String mApiToken;

    public GLPostReqAsync(String apiToken, GLResponseCallback requestDoneCallback) {
        this.requestDone = requestDoneCallback;
        this.mApiToken = apiToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<Integer, Object> doInBackground(GLRequest... params) {

        HashMap<Integer, Object> result = new HashMap<>();

        GLRequest dummyreq = params[0];

        int responseCode;

        HttpURLConnection client = null;
        BufferedReader response = null;
        try {
            URL url = new URL(dummyreq.url);
            client = (HttpURLConnection) url.openConnection();

            client.setReadTimeout(15000);
            client.setConnectTimeout(15000);
            client.setRequestMethod("POST");
            client.setDoInput(true);
            client.setDoOutput(true);
            // A chunk length of 0 picks the default chunk size, so the body length need not be
            // known before writing.
            client.setChunkedStreamingMode(0);
            client.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            client.setRequestProperty("Accept", "application/json");
            // The token given to the constructor travels as the API_TOKEN header on every request.
            client.setRequestProperty("API_TOKEN", this.mApiToken);

            OutputStream os = client.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // The string returned by f_2().s for the request's payload object is written as the
            // request body.
            String jsonStr = new f_2().s(dummyreq.payloadObject);

            writer.write(jsonStr);
            writer.flush();
            writer.close();
            os.close();

            responseCode = client.getResponseCode();

            // Only status 200 has its body read. Any other code, including other 2xx codes, is
            // reported as a failure that carries the server's status message.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                // With no expected class, the result is typed as Map<String, Object>. Otherwise
                // expectedClass is passed on, as AudienceClient does with AudienceResponse. Either
                // way the parsed object is wrapped in a GLResponse under key 200.
                if (dummyreq.expectedClass == null) {

                    // Try to parse in Gson
                    f_2 gson = new g_2().c(Integer.class, new IntegerAdapter()).b();

                    // Expecting Map<String, Object>
                    Map<String, Object> resultAsMap = gson.h(response, new q5.a_2<Map<String, Object>>() {
                    }.e());
                    GLResponse vsrResponse = new GLResponse(resultAsMap);

                    result.put(responseCode, vsrResponse);

                } else {
                    // Try to parse in Gson
                    f_2 gson = new g_2().c(Integer.class, new IntegerAdapter()).b();
                    Object resultAsObject = gson.g(response, dummyreq.expectedClass);
                    GLResponse vsrResponse = new GLResponse(resultAsObject);
                    result.put(responseCode, vsrResponse);
                }

                response.close();
                client.disconnect();
            } else {
                Log.d("GarlerenSDK", "#Server responded with status code: " + responseCode);
                result.put(responseCode, client.getResponseMessage());
            }
        } catch (Exception e) {
            Log.e("GarlerenSDK", "#Failed to send HTTP POST request due to: " + e.getMessage());
            // Key 1 cannot collide with an HTTP status code, so failures from thrown exceptions
            // are reported with code 1 and the exception message, which may be null.
            result.put(1, e.getMessage());
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (IOException ignored) {
                }
            }
            if (client != null) {
                client.disconnect();
            }
        }

        return result;
    }

    // Reads integers from strings, mapping unparsable values to -1
    public class IntegerAdapter extends v_2<Integer> {

        @Override
        public void d(r5.c_2 jsonWriter, Integer value) {
            if (value == null) {
                jsonWriter.v();
                return;
            }
            jsonWriter.H0(value);
        }

        @Override
        public Integer b(r5.a_2 jsonReader) {
            if (jsonReader.z0() == r5.b_2.NULL) {
                jsonReader.q0();
                return null;
            }

            String value = jsonReader.v0();

            try{
                // For example, "42" gives 42, while "4.2" or "abc" gives -1.
                return Integer.valueOf(value);
            }catch (NumberFormatException e){
                return -1;
            }
        }
    }

    private void responseOK(HashMap<Integer, Object> result) {
        // onPostExecute has already checked that key 200 holds a GLResponse, so this cast cannot
        // fail.
        GLResponse auditTagResponse = (GLResponse) result.get(200);
        if (requestDone != null) {
            requestDone.onSuccess(auditTagResponse);
        }
    }

    private void responseFailed(HashMap<Integer, Object> result) {
        // Only the first entry is reported, because the loop returns after it; an empty map
        // produces no callback.
        for (Integer rc : result.keySet()) {
            String message = (String) result.get(rc);
            Log.w("GarlerenSDK", "#responseFailed, with code " + rc + " and result " + message);
            if (requestDone != null) {
                requestDone.onFailure(rc, message);
            }
            return;
        }
    }

    @Override
    protected void onPostExecute(HashMap<Integer, Object> result) {
        super.onPostExecute(result);

        // Success needs a GLResponse under key 200. Every other map, such as one holding only key
        // 1 or a non-200 code, goes to responseFailed.
        if (result.containsKey(200) && result.get(200) != null && result.get(200) instanceof GLResponse) {

            // Response was OK
            responseOK(result);
        } else {

            // Response was something else, go check result
            responseFailed(result);
        }
    }
}
