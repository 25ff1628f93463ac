/*
 * Reads and writes TopNewsWidget as a JSON object with keys "type" and "content", passing each
 * value to an adapter taken from Moshi at construction. Reading skips unknown keys and rejects a
 * null or absent value for either key. Writing needs a non-null widget and emits both keys in a
 * fixed order.
 */
package se.brinevo.api.gyarados.appwidget

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST")
class TopNewsWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<TopNewsWidget>() {
    /**
     * The order here fixes the selectName results used in fromJson: 0 for "type", 1 for "content",
     * and -1 for any other key.
     */
    private val options: JsonReader.Options  = JsonReader.Options.of("type",
        "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "type")

    private val widgetContentAdapter: JsonAdapter<WidgetContent> =
        moshi.adapter<WidgetContent>(WidgetContent::class.java, emptySet(), "content")

    override fun toString(): String {
        // The 21 characters of "GeneratedJsonAdapter(", plus 13 for "TopNewsWidget" and one for
        // ')', fill the 35-character capacity exactly.
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("TopNewsWidget").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): TopNewsWidget {
        reader.beginObject()
        var type: String? = null
        var content: WidgetContent? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, while a repeated key simply overwrites the
                // earlier value.
                0 -> type = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("type", "type", reader)
                1 -> content = widgetContentAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is detected only here, after endObject, so the order of keys in the input
        // does not matter.
        return TopNewsWidget(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TopNewsWidget?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("content")
        widgetContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
