/*
 * Converts a BnOS to and from a JSON object with two required string keys, name and version, read
 * through one shared String adapter; a JSON null or an absent key for either one is an error.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnOSJsonAdapter(moshi: Moshi) : JsonAdapter<BnOS>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Capacity 26 matches the result: 21 characters of "GeneratedJsonAdapter(", 4 of "BnOS" and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("BnOS").append(')')
    }

    /**
     * Unknown keys are skipped and a repeated key keeps its last value. The missing-key checks run
     * only after the closing brace, name before version.
     */
    override fun fromJson(reader: JsonReader): BnOS {
        reader.beginObject()
        var name: String? = null
        var version: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (version == null) {
            throw Util.missingProperty("version", "version", reader)
        }
        return BnOS(
            name = name,
            version = version
        )
    }

    /**
     * Always writes name and then version; a null BnOS throws instead of being written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value: BnOS?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
