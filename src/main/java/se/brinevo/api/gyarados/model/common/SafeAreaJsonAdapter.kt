/*
 * Converts SafeArea to and from a JSON object with integer "width" and "height" keys, using one
 * Int adapter from the supplied Moshi instance for both. fromJson accepts the keys in any order,
 * skips unknown keys and builds the object only once the whole object is read. toJson always
 * writes both keys.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SafeAreaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SafeArea>() {
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "width")

    public override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("SafeArea").append(')') }

    public override fun fromJson(reader: JsonReader): SafeArea {
        // Nullable locals tell a key that never appeared apart from a read value, since neither
        // field has a default to fall back on.
        var localWidth: Int? = null
        var localHeight: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here and names the field, while a missing key
                    // throws in the constructor call below; for {"width": 4} the read fails with a
                    // missing-property error for height.
                    localWidth = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("width", "width", reader)
                }
                1 -> {
                    localHeight = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("height", "height", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SafeArea(
            width = localWidth ?: throw Util.missingProperty("width", "width", reader),
            height = localHeight ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SafeArea?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
