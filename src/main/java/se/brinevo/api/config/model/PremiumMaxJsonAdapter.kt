/*
 * Converts PremiumMax values to and from JSON objects that have the keys loginUrl and hosts.
 * fromJson reads the object once. It matches each key against options by index and hands each
 * value to the string or list-of-string adapter built from the Moshi instance at construction. The
 * object is created only after both keys have been seen. toJson always writes the two keys in the
 * same fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PremiumMaxJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumMax>() {
    /**
     * Positions in this list are the indexes that selectName returns, so 0 must stay loginUrl and
     * 1 must stay hosts to line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("loginUrl", "hosts")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "loginUrl")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "hosts")

    /**
     * The capacity is the exact output length: a 21-character prefix, the 10-character name and
     * the closing parenthesis make 32.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PremiumMax").append(')')
    }

    override fun fromJson(reader: JsonReader): PremiumMax {
        var loginUrl: String? = null
        var hosts: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails right here, before the
                // missing-property check at the end.
                0 -> loginUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginUrl",
                        "loginUrl", reader)
                1 -> hosts = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hosts",
                        "hosts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys may arrive in any order and may repeat, with the last value winning. A key that
        // never appears is only detected here, after endObject, and loginUrl is checked before
        // hosts.
        return PremiumMax(
                loginUrl = loginUrl ?: throw Util.missingProperty("loginUrl", "loginUrl", reader),
                hosts = hosts ?: throw Util.missingProperty("hosts", "hosts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PremiumMax?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loginUrl")
        stringAdapter.toJson(writer, value_.loginUrl)
        writer.name("hosts")
        listOfStringAdapter.toJson(writer, value_.hosts)
        writer.endObject()
    }
}
