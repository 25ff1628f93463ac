/*
 * Reads and writes a MenuTheme as a JSON object with the keys textColor, backgroundColor and
 * items. Both colour keys go through one Int adapter chosen by the HexColor qualifier, so reading
 * and writing use the same conversion. The items key goes through a list adapter that Moshi
 * resolves from the element type. fromJson keeps values in nullable locals while it reads keys in
 * any order. It builds the MenuTheme only after endObject, so a missing colour is reported after
 * the whole object is consumed.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class MenuThemeJsonAdapter(moshi: Moshi) : JsonAdapter<MenuTheme>() {
    private val options: JsonReader.Options = JsonReader.Options.of("textColor", "backgroundColor", "items")

    // The qualifier annotations are read back from this field by name
    @field:HexColor
    private val intAtHexColorAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            Types.getFieldJsonQualifierAnnotations(MenuThemeJsonAdapter::class.java, "intAtHexColorAdapter"),
            "textColor"
        )

    private val nullableListOfMenuItemAdapter: JsonAdapter<List<MenuItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MenuItem::class.java), emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(MenuTheme)"

    override fun fromJson(reader: JsonReader): MenuTheme {
        reader.beginObject()
        var textColor: Int? = null
        var backgroundColor: Int? = null
        var items: List<MenuItem>? = null
        while (reader.hasNext()) {
            // selectName returns the key's position in options, such as 0 for textColor or 2 for
            // items, and -1 for any other name; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> textColor = intAtHexColorAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("textColor", "textColor", reader)
                1 -> backgroundColor = intAtHexColorAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                // There is no null check here, so a JSON null and an absent key both leave items
                // null in the resulting MenuTheme.
                2 -> items = nullableListOfMenuItemAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MenuTheme(
            textColor ?: throw Util.missingProperty("textColor", "textColor", reader),
            backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", reader),
            items
        )
    }

    override fun toJson(writer: JsonWriter, value_: MenuTheme?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("textColor")
        intAtHexColorAdapter.toJson(writer, value_.textColor)
        writer.name("backgroundColor")
        intAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("items")
        nullableListOfMenuItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
