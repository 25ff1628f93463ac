/*
 * Reads and writes LiveReport JSON using the keys textLabel, type and tracking, and hands each
 * value to an adapter fetched from Moshi at construction. fromJson records in a bit mask which
 * optional keys it saw. It then calls the primary constructor, or, when a default must apply,
 * Kotlin's synthetic defaults constructor, which is found by reflection and cached.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import java.lang.reflect.Constructor

class LiveReportJsonAdapter(moshi: Moshi) : JsonAdapter<LiveReport>() {
    private val options: JsonReader.Options = JsonReader.Options.of("textLabel", "type", "tracking")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "text")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "type")
    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        moshi.adapter<ContentTracking?>(ContentTracking::class.java, emptySet(), "tracking")

    /**
     * Filled on the first read that lacks type or tracking, so the reflective lookup is not
     * repeated on later reads.
     */
    @Volatile
    private var constructorRef: Constructor<LiveReport>? = null

    override fun toString(): String {
        return StringBuilder(32).apply {
            append("GeneratedJsonAdapter(")
            append("LiveReport")
            append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): LiveReport {
        var text: String? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        // All bits start set. Bit 1 is cleared when type is read and bit 2 when tracking is read,
        // and a set bit tells the defaults constructor to use the declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for textLabel fails here, while an absent textLabel fails
                    // later with missingProperty.
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                            "textLabel", reader)
                }
                1 -> {
                    // A type key that is present but null still clears its bit, so the result
                    // keeps null rather than TYPE.
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional fields were present, so the primary constructor can be used directly.
        return if (mask0 == 0xfffffff9.toInt()) {
            LiveReport(
                text = text ?: throw Util.missingProperty("text", "textLabel", reader),
                type = type,
                tracking = tracking
            )
        } else {
            val localConstructorRef = constructorRef
                ?: LiveReport::class.java.getDeclaredConstructor(String::class.java, String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter that only the synthetic constructor
            // declares.
            localConstructorRef.newInstance(
                text ?: throw Util.missingProperty("text", "textLabel", reader),
                type,
                tracking,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LiveReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("textLabel")
        stringAdapter.toJson(writer, value_.text)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("tracking")
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.endObject()
    }
}
