/*
 * Reads and writes PremiumConditionalWidget as a JSON object whose two keys each hold a nested
 * column item. One adapter, supplied by the Moshi instance for ColumnItem, handles both. Neither
 * key is required: an absent or null value leaves that side null, and unknown keys are skipped.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.brinevo.api.gyarados.model.section.ColumnItem

class PremiumConditionalWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumConditionalWidget>() {
    private val options: JsonReader.Options = JsonReader.Options.of("widgetForNonSubscribers", "widgetForSubscribers")
    /**
     * One adapter serves both fields because they share the type ColumnItem. How a nested item is
     * encoded depends on what this Moshi instance provides for that interface.
     */
    private val nullableColumnItemAdapter: JsonAdapter<ColumnItem?> = moshi.adapter<ColumnItem?>(ColumnItem::class.java, emptySet<Annotation>(), "itemForNonSubscribers")

    override fun toString(): String {
        return "GeneratedJsonAdapter(PremiumConditionalWidget)"
    }

    override fun toJson(writer: JsonWriter, value: PremiumConditionalWidget?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("widgetForNonSubscribers")
            this.nullableColumnItemAdapter.toJson(writer, value.itemForNonSubscribers)
            writer.name("widgetForSubscribers")
            this.nullableColumnItemAdapter.toJson(writer, value.itemForSubscribers)
            writer.endObject()
        }
    }

    /**
     * This always returns a widget, even for an empty object, in which case both items are null.
     */
    override fun fromJson(reader: JsonReader): PremiumConditionalWidget? {
        var itemForNonSubscribers: ColumnItem? = null
        var itemForSubscribers: ColumnItem? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    itemForNonSubscribers = this.nullableColumnItemAdapter.fromJson(reader)
                }
                1 -> {
                    itemForSubscribers = this.nullableColumnItemAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return PremiumConditionalWidget(itemForNonSubscribers, itemForSubscribers)
    }
}
