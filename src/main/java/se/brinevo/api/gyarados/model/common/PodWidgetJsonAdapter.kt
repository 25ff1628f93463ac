/*
 * Converts PodWidget objects to and from a JSON object with the keys "content" and "type", passing
 * each value to an adapter taken from the supplied Moshi instance. fromJson reads the keys in any
 * order and skips unknown ones. It then picks between the plain constructor and a cached
 * default-arguments constructor, depending on whether "type" appeared. toJson writes both keys in
 * a fixed order.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.pod.PodPlayer
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName",
    "RedundantVisibilityModifier")
public class PodWidgetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PodWidget>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "type")

    /**
     * Looked up on the first read that needs the default-arguments path and reused afterwards; it
     * is volatile so other threads see it, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PodWidget>? = null

    private val podPlayerAdapter: JsonAdapter<PodPlayer> = moshi.adapter<PodPlayer>(
        PodPlayer::class.java, emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "type")

    public override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("PodWidget").append(')') }

    public override fun fromJson(reader: JsonReader): PodWidget {
        var localContent: PodPlayer? = null
        var localType: String? = null
        // Every bit starts set. Clearing bit 1 records that the second constructor parameter,
        // type, was present; a bit left set makes Kotlin use that parameter's default instead.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for content fails here, while a missing content key fails only
                    // after the loop.
                    localContent = podPlayerAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("content", "content", reader)
                }
                1 -> {
                    localType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with "type": null the mask becomes 0xfffffffd (-3) and type is passed as null;
        // with no type key the mask stays -1, and PodWidget's own default for type is used.
        return if (mask0 == 0xfffffffd.toInt()) {
            PodWidget(
                content = localContent ?: throw Util.missingProperty("content", "content", reader),
                type = localType
            )
        } else {
            val localConstructor: Constructor<PodWidget> = this.constructorRef ?:
                    PodWidget::class.java.getDeclaredConstructor(PodPlayer::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            localConstructor.newInstance(
                localContent ?: throw Util.missingProperty("content", "content", reader),
                localType,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: PodWidget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        podPlayerAdapter.toJson(writer, value_.content)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
