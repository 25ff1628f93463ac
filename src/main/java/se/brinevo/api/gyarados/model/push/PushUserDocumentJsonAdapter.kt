/*
 * Converts PushUserDocument to and from a JSON object with four required keys: "appName",
 * "fcmToken", "appPushId" and "tags". fromJson reads the keys in any order into nullable locals.
 * It rejects explicit nulls as they are read and absent keys once the object is closed, then
 * builds the document. toJson writes the four keys in that fixed order, using two nested adapters
 * obtained once from the constructor's Moshi instance.
 */
package se.brinevo.api.gyarados.model.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.util.Objects

/**
 * JsonAdapter for [PushUserDocument].
 */
internal class PushUserDocumentJsonAdapter(moshi: Moshi) : JsonAdapter<PushUserDocument>() {
    private val options = JsonReader.Options.of("appName", "fcmToken", "appPushId", "tags")

    /**
     * One String adapter serves all three string properties; the "appName" label only names the
     * field in lookup errors.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "appName")
    /**
     * The parameterized List<String> type makes Moshi supply a collection adapter whose elements
     * are read as strings.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tags")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PushUserDocument {
        var appName: String? = null
        var fcmToken: String? = null
        var appPushId: String? = null
        var tags: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes 0 to 3 follow the order in options; -1 means a key that is not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    appName = stringAdapter.fromJson(reader)
                    if (appName == null) {
                        throw Util.unexpectedNull("appName", "appName", reader)
                    }
                }
                1 -> {
                    fcmToken = stringAdapter.fromJson(reader)
                    if (fcmToken == null) {
                        throw Util.unexpectedNull("fcmToken", "fcmToken", reader)
                    }
                }
                2 -> {
                    appPushId = stringAdapter.fromJson(reader)
                    if (appPushId == null) {
                        throw Util.unexpectedNull("appPushId", "appPushId", reader)
                    }
                }
                3 -> {
                    // An empty array is accepted and gives an empty list; only a null tags value
                    // is rejected.
                    tags = listOfStringAdapter.fromJson(reader)
                    if (tags == null) {
                        throw Util.unexpectedNull("tags", "tags", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key is skipped together with its whole value, nested arrays and
                    // objects included, so extra fields do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run in declaration order, so when several keys are absent the error names
        // appName first.
        if (appName == null) {
            throw Util.missingProperty("appName", "appName", reader)
        }
        if (fcmToken == null) {
            throw Util.missingProperty("fcmToken", "fcmToken", reader)
        }
        if (appPushId == null) {
            throw Util.missingProperty("appPushId", "appPushId", reader)
        }
        if (tags == null) {
            throw Util.missingProperty("tags", "tags", reader)
        }
        return PushUserDocument(appName, fcmToken, appPushId, tags)
    }

    override fun toString(): String {
        // The capacity of 38 is 21 prefix characters, 16 for the class name and one parenthesis.
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("PushUserDocument").append(')').toString()
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: PushUserDocument?) {
        // A null value throws NullPointerException with this message before anything is written.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("appName")
        stringAdapter.toJson(writer, value!!.appName)
        writer.name("fcmToken")
        stringAdapter.toJson(writer, value.fcmToken)
        writer.name("appPushId")
        stringAdapter.toJson(writer, value.appPushId)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.endObject()
    }
}
