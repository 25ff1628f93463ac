/*
 * Moshi adapter that converts BreakingNewsWidget to and from a JSON object. fromJson walks the
 * keys once, and a bitmask records which defaulted parameters appeared. That mask picks either the
 * plain constructor or the defaults constructor, which is found by reflection and cached. toJson
 * writes all four keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.article.items.LayoutConfig
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import java.lang.reflect.Constructor

class BreakingNewsWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<BreakingNewsWidget>() {

    /**
     * Key order here fixes the indexes that selectName returns, and those indexes are matched in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isRotating",
        "rows",
        "tracking",
        "layoutConfig"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "rotating"
    )

    private val listOfRowAdapter: JsonAdapter<List<Row>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, Row::class.java
            ),
            emptySet(),
            "rows"
        )

    private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
        moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val nullableLayoutConfigAdapter: JsonAdapter<LayoutConfig?> = moshi.adapter(
        LayoutConfig::class.java, emptySet(), "layoutConfig"
    )

    /**
     * The reflected defaults constructor is looked up lazily and cached. A race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BreakingNewsWidget>? = null

    override fun toString(): String {
        // The initial capacity of 40 is the exact length of "GeneratedJsonAdapter(" (21
        // characters), the class name (18) and ")" (1).
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(")
        sb.append("BreakingNewsWidget")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): BreakingNewsWidget {
        // All bits start set, meaning "use the default". Bit 2 (tracking) and bit 3 (layoutConfig)
        // match constructor parameter positions and are cleared when those keys are read.
        var mask0 = -1

        var isRotating: Boolean? = null

        var rows: List<Row>? = null

        var tracking: ContentTracking? = null

        var layoutConfig: LayoutConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any unknown key. Unknown
            // keys are skipped together with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull. A
                    // key that is absent fails later with missingProperty.
                    isRotating = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rotating", "isRotating", reader)
                }
                1 -> {
                    rows = listOfRowAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rows", "rows", reader)
                }
                2 -> {
                    tracking = nullableContentTrackingAdapter.fromJson(reader)
                    // The bit is cleared even if the value read was null, so an explicit null is
                    // passed on instead of the default.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    layoutConfig = nullableLayoutConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared. This means both tracking and layoutConfig
        // were present, so every argument is known.
        if (mask0 == 0xfffffff3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BreakingNewsWidget(
                isRotating
                    ?: throw Util.missingProperty("rotating", "isRotating", reader),
                rows ?: throw Util.missingProperty("rows", "rows", reader),
                tracking,
                layoutConfig
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: BreakingNewsWidget::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                List::class.java,
                ContentTracking::class.java,
                LayoutConfig::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .apply {
                    this@BreakingNewsWidgetJsonAdapter.constructorRef = this
                }
            // With tracking present but layoutConfig absent, the mask is 0xfffffff7. Bit 3 stays
            // set, so the defaults constructor applies layoutConfig's default of null.
            val result = localConstructor.newInstance(
                isRotating
                    ?: throw Util.missingProperty("rotating", "isRotating", reader),
                rows ?: throw Util.missingProperty("rows", "rows", reader),
                tracking,
                layoutConfig,
                mask0,
                /*DefaultConstructorMarker*/null
            )
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: BreakingNewsWidget?) {
        // A null value cannot be written here, and the message points to nullSafe() for nullable
        // values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isRotating")
        booleanAdapter.toJson(writer, value_.rotating)
        writer.name("rows")
        listOfRowAdapter.toJson(writer, value_.rows)
        writer.name("tracking")
        // The tracking and layoutConfig keys are always named even when their values are null.
        // Whether the nulls are emitted depends on the writer's serializeNulls setting.
        nullableContentTrackingAdapter.toJson(writer, value_.tracking)
        writer.name("layoutConfig")
        nullableLayoutConfigAdapter.toJson(writer, value_.layoutConfig)
        writer.endObject()
    }
}
