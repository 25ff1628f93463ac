/*
 * Reads and writes Range<T> for any element type, using one Moshi adapter for both bounds. That
 * adapter is chosen from the single type argument passed to the constructor. Both bounds are
 * optional: a missing key leaves that bound null, and unknown keys are skipped.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class RangeJsonAdapter<T : Any>(moshi: Moshi, types: Array<out Type>) : JsonAdapter<Range<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to")

    /**
     * Construction fails unless exactly one type argument is given. For example, Range<Int>
     * supplies Integer, so both from and to are read and written with Moshi's Integer adapter.
     */
    private val nullableTNullableAnyAdapter: JsonAdapter<T> = require(types.size == 1) {
        "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }.let {
        moshi.adapter<T>(types[0], emptySet(), "from")
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"Range"})"

    override fun fromJson(reader: JsonReader): Range<T> {
        var from: T? = null
        var to: T? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, unlike Feature's required fields. So {"from": null}
                // stores null, the same as leaving the key out.
                0 -> from = nullableTNullableAnyAdapter.fromJson(reader)
                1 -> to = nullableTNullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Range(
            from = from,
            to = to
        )
    }

    /**
     * Both names are always written. Whether a null bound shows up in the output depends on the
     * delegate adapter and on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: Range<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        nullableTNullableAnyAdapter.toJson(writer, value.from)
        writer.name("to")
        nullableTNullableAnyAdapter.toJson(writer, value.to)
        writer.endObject()
    }
}
