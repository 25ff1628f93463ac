/*
 * Holds the parsed audience reply; the annotations bind the JSON keys tags, mapping and serviceurl
 * to these fields.
 */
package io.garleren.sdk.audience;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AudienceResponse implements Serializable {

    @Expose
    @SerializedName(value = "tags")
    protected ArrayList<String> tags;

    /**
     * This field is protected, so AudienceClient in the same package reads it directly.
     */
    @Expose
    @SerializedName(value = "mapping")
    protected HashMap<String, ArrayList<String>> mapping;

    @Expose
    @SerializedName(value = "serviceurl")
    protected String serviceUrl;

    public String getServiceUrl() {return serviceUrl;}
}
