/*
 * Converts AdInitialSize to and from a JSON object with integer "width" and "height" members,
 * using one Int adapter for both. fromJson accepts the members in any order, skips unknown names,
 * and builds the object only after endObject, so both values must have been seen by then. toJson
 * always writes width first, then height.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdInitialSizeJsonAdapter(moshi: Moshi) : JsonAdapter<AdInitialSize>() {
    /**
     * selectName returns 0 for "width" and 1 for "height", matching the when branches below, so
     * reordering these strings would fill the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "width")

    override fun toString(): String = "GeneratedJsonAdapter(${"AdInitialSize"})"

    override fun fromJson(reader: JsonReader): AdInitialSize {
        var width: kotlin.Int? = null
        var height: kotlin.Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    //unknown name, skip
                    reader.skipName()
                    // Both the name and its value of an unknown member are consumed so the reader
                    // lands on the next name; for example {"width":300,"depth":5,"height":250}
                    // still yields 300 by 250.
                    reader.skipValue()
                }
                // An explicit JSON null fails here at once, while a width that never appears fails
                // later at construction with a missing-property error.
                0 -> width = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                1 -> height = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
            }
        }
        reader.endObject()
        return AdInitialSize (
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AdInitialSize?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        this.intAdapter.toJson(writer, value.width)
        writer.name("height")
        this.intAdapter.toJson(writer, value.height)
        writer.endObject()
    }
}
