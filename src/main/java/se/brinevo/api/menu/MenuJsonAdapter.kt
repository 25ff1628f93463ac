/*
 * Converts a Menu to and from a JSON object whose only recognised key, "items", holds a list of
 * sections that goes through a section-list adapter obtained from the Moshi instance. Reading
 * collects that value, skips any other keys and builds the Menu only after the object closes.
 * Writing emits the one key.
 */
package se.brinevo.api.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MenuJsonAdapter(moshi: Moshi) : JsonAdapter<Menu>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfMenuSectionAdapter: JsonAdapter<List<MenuSection>> =
            moshi.adapter<List<MenuSection>>(
                    Types.newParameterizedType(List::class.java,
                            MenuSection::class.java), emptySet(), "items")

    /**
     * Capacity 26 is the exact result length: 21 characters for the prefix, 4 for the name and 1
     * for the bracket.
     */
    override fun toString(): String = StringBuilder(26)
            .append("GeneratedJsonAdapter(").append("Menu").append(')').toString()


    override fun fromJson(reader: JsonReader): Menu {
        reader.beginObject()
        var items: List<MenuSection>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for items fails at once, and a repeated key overwrites the
                // earlier list.
                0 -> items = listOfMenuSectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                        "items", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Menu(
                items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Menu?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfMenuSectionAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
