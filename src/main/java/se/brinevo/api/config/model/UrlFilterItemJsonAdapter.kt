/*
 * Maps UrlFilterItem to and from a JSON object with the keys scheme, host and path, all through
 * one nullable string adapter. Because every field is nullable, fromJson never fails on a missing
 * or null key: each absent part stays null, and the item is built once the object closes. toJson
 * writes all three keys in a fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for [UrlFilterItem].
 */
class UrlFilterItemJsonAdapter(moshi: Moshi) : JsonAdapter<UrlFilterItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("scheme", "host", "path")
    /**
     * One nullable adapter serves all three keys, so a JSON null is accepted for any of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "scheme",
        )

    /**
     * Capacity 35 is the 21-character prefix, the 13-character name and the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("UrlFilterItem").append(')')
    }

    override fun fromJson(reader: JsonReader): UrlFilterItem {
        var scheme: String? = null
        var host: String? = null
        var path: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are consumed so the next key can be read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    scheme = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    host = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    path = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Example: an empty object {} produces an item whose three fields are all null.
        return UrlFilterItem(scheme = scheme, host = host, path = path)
    }

    override fun toJson(writer: JsonWriter, value: UrlFilterItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scheme")
        nullableStringAdapter.toJson(writer, value.scheme)
        writer.name("host")
        nullableStringAdapter.toJson(writer, value.host)
        writer.name("path")
        // A null field is written as a JSON null, and whether the key appears depends on the
        // writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.path)
        writer.endObject()
    }
}
