/*
 * Converts WingTag objects to and from JSON objects with the keys name, link, type, tracking and
 * layoutConfig, passing each value to a nested adapter taken once from the Moshi instance. Reading
 * uses a bitmask to record which of the two optional keys appeared. It then calls the WingTag
 * constructor directly, or, if either key was missing, a constructor found by reflection that lets
 * WingTag supply its own defaults.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.link.Link
import java.lang.reflect.Constructor

@Suppress("unused")
class WingTagJsonAdapter(moshi: Moshi) : JsonAdapter<WingTag>() {
    /**
     * The key order sets the indexes that selectName returns in fromJson: name is 0 and
     * layoutConfig is 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "link", "type", "tracking", "layoutConfig")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val linkAdapter: JsonAdapter<Link> =
        moshi.adapter(Link::class.java, emptySet(), "link")

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> =
        moshi.adapter(LayoutConfig::class.java, emptySet(), "layoutConfig")

    /**
     * Caches the constructor found by reflection. It is volatile so a value stored by one thread
     * is seen by others, though first calls made at the same time may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WingTag>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "WingTag" + ")"

    override fun fromJson(reader: JsonReader): WingTag {
        var name: String? = null
        var link: Link? = null
        var type: String? = null
        var tracking: ContentTracking? = null
        var layoutConfig: LayoutConfig? = null
        // All bits start set. Bit 3 (0x08) is cleared once tracking is read and bit 4 (0x10) once
        // layoutConfig is read, even when the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // For keys not in options, selectName returns -1, and the key and its value are
            // skipped.
            when (reader.selectName(options)) {
                0 -> { name = stringAdapter.fromJson(reader)
                    // An explicit null for a required key fails here with the JSON path, while an
                    // absent key is only caught after the loop.
                    if (name == null) throw unexpectedNull("name", "name", reader) }
                1 -> { link = linkAdapter.fromJson(reader)
                    if (link == null) throw unexpectedNull("link", "link", reader) }
                2 -> { type = stringAdapter.fromJson(reader)
                    if (type == null) throw unexpectedNull("type", "type", reader) }
                3 -> { tracking = nullableContentTrackingAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv() }
                4 -> { layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // 0xFFFFFFE7 is -1 with bits 3 and 4 cleared, so both optional keys were present. Example:
        // if only tracking was present, mask0 is 0xFFFFFFF7, so the else branch runs and
        // layoutConfig gets WingTag's default.
        if (mask0 == 0xFFFFFFE7.toInt()) {
            return WingTag(
                name = name ?: throw missingProperty("name", "name", reader),
                link = link ?: throw missingProperty("link", "link", reader),
                type = type ?: throw missingProperty("type", "type", reader),
                tracking = tracking,
                layoutConfig = layoutConfig,
            )
        } else {
            // Kotlin's default-argument constructor takes the mask and a marker after the regular
            // parameters and uses the declared default for each parameter whose bit is set.
            val localConstructor = constructorRef ?: WingTag::class.java.getDeclaredConstructor(
                String::class.java, Link::class.java, String::class.java,
                ContentTracking::class.java, LayoutConfig::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            return localConstructor.newInstance(
                name ?: throw missingProperty("name", "name", reader),
                link ?: throw missingProperty("link", "link", reader),
                type ?: throw missingProperty("type", "type", reader),
                tracking, layoutConfig, mask0, null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WingTag?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("name"); stringAdapter.toJson(writer, value_.name)
        writer.name("link"); linkAdapter.toJson(writer, value_.link)
        writer.name("type"); stringAdapter.toJson(writer, value_.type)
        // Whether a null tracking or layoutConfig keeps its key in the output depends on the
        // writer's serializeNulls setting.
        writer.name("tracking"); nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.name("layoutConfig"); nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
        writer.endObject()
    }
}
