/*
 * Reads and writes BnUserId as a JSON object with value and system keys, and one shared String
 * adapter handles both required strings. fromJson collects the two fields in any order, ignores
 * other keys, and throws if either is null or absent. toJson refuses a null BnUserId.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnUserIdJsonAdapter(
    moshi: Moshi,
): JsonAdapter<BnUserId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value",
        "system")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "value")

    /**
     * Capacity 30 is the exact length: 21 for "GeneratedJsonAdapter(", 8 for "BnUserId" and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("BnUserId").append(')')
    }

    override fun fromJson(reader: JsonReader): BnUserId {
        var value__: String? = null
        var system: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // The error names both the local variable value__ and the JSON key value.
                0 -> value__ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                1 -> system = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system",
                    "system", reader)
            }
        }
        reader.endObject()
        // BnUserId has no defaulted parameters, so once both null checks pass the constructor is
        // called directly.
        return BnUserId(
            value__ ?: throw Util.missingProperty("value__", "value", reader),
            system ?: throw Util.missingProperty("system", "system", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnUserId?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("system")
        stringAdapter.toJson(writer, value_.system)
        writer.endObject()
    }
}
