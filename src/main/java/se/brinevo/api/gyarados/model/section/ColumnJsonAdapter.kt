/*
 * Converts a Column to and from a JSON object holding a single "widgets" array, handing the array
 * itself to a list adapter resolved from the Moshi instance at construction. Reading fails unless
 * that key is present with a non-null value, unknown keys are skipped, and writing rejects a null
 * Column.
 */
package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ColumnJsonAdapter(moshi: Moshi) : JsonAdapter<Column>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "widgets"
    )

    /**
     * Resolved once per adapter for List<ColumnItem>, so each element is read and written by
     * whatever adapter Moshi supplies for that interface.
     */
    private val listOfColumnItemAdapter: JsonAdapter<List<ColumnItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ColumnItem::class.java),
            emptySet(),
            "widgets"
        )

    override fun toString(): String {
        // Capacity 28 is the exact length: 21 for "GeneratedJsonAdapter(", 6 for "Column" and 1
        // for ")".
        return StringBuilder(28)
            .append("GeneratedJsonAdapter(").append("Column").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): Column {
        reader.beginObject()
        var widgets: List<ColumnItem>? = null
        while (reader.hasNext()) {
            // Index 0 matches "widgets" and -1 is any other name, skipped with its value; a
            // repeated "widgets" key overwrites the earlier list.
            when (reader.selectName(options)) {
                0 -> widgets =
                    listOfColumnItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "widgets", "widgets", reader
                        )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absent-key check runs after endObject, separately from the explicit-null failure
        // above.
        return Column(
            widgets = widgets
                ?: throw Util.missingProperty(
                    "widgets", "widgets", reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: Column?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("widgets")
        listOfColumnItemAdapter.toJson(writer, value_.widgets)
        writer.endObject()
    }
}
