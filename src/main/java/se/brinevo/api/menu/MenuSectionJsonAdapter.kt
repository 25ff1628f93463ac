/*
 * Reads and writes a MenuSection as a JSON object with the keys "label" and "links", passing the
 * string and the MenuItem list to adapters taken from the Moshi instance. Reading matches each key
 * against the options table by index, keeps the latest value for each key and skips unknown keys.
 * Both fields must then be present and non-null. Writing emits label before links.
 */
package se.brinevo.api.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.model.MenuItem

class MenuSectionJsonAdapter(moshi: Moshi) : JsonAdapter<MenuSection>() {
    /**
     * The option indexes follow this order, so 0 is "label" and 1 is "links"; selectName returns
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "links")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "listLabel")

    private val listOfMenuItemAdapter: JsonAdapter<List<MenuItem>> =
            moshi.adapter<List<MenuItem>>(
                    Types.newParameterizedType(List::class.java,
                            MenuItem::class.java), emptySet(), "links")

    /**
     * 33 is the exact length: 21 prefix characters, 11 for MenuSection and 1 for the closing
     * bracket.
     */
    override fun toString(): String = StringBuilder(33)
            .append("GeneratedJsonAdapter(").append("MenuSection").append(')').toString()

    override fun fromJson(reader: JsonReader): MenuSection {
        reader.beginObject()
        var listLabel: String? = null
        var links: List<MenuItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> listLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listLabel", "label",
                        reader)

                1 -> links = listOfMenuItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "links",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run only here, after endObject, so key order in the input does
        // not matter. Errors name the Kotlin property first and the JSON key second.
        return MenuSection(
                listLabel = listLabel ?: throw Util.missingProperty("listLabel", "label", reader),
                links = links ?: throw Util.missingProperty("links", "links", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MenuSection?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        stringAdapter.toJson(writer, value_.listLabel)
        writer.name("links")
        listOfMenuItemAdapter.toJson(writer, value_.links)
        writer.endObject()
    }
}
