/*
 * Converts between HeaderTheme and a JSON object. It needs title and the three colors, while menu
 * and borderColor may be absent. The three colors share one adapter that carries the HexColor
 * qualifier, found by reading that annotation off the adapter's own field. borderColor is not a
 * constructor parameter, so it is read with a plain Int adapter and set on the instance after it
 * is built.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.config.adapter.HexColor

class HeaderThemeJsonAdapter(moshi: Moshi) : JsonAdapter<HeaderTheme>() {
    /**
     * The when branches in fromJson depend on these positions. "borderColor" at index 5 has no
     * constructor counterpart.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "backgroundColor",
        "tintColor",
        "titleColor",
        "menu",
        "borderColor"
    )

    private val titleAdapter: JsonAdapter<Title> = moshi.adapter<Title>(
        Title::class.java, emptySet(), "title"
    )

    /**
     * The field target puts HexColor on the backing field, where
     * Types.getFieldJsonQualifierAnnotations finds it by name. The string must match this
     * property's name, and the one adapter serves all three color keys.
     */
    @field:HexColor
    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java,
        Types.getFieldJsonQualifierAnnotations(this::class.java, "intAtHexColorAdapter"),
        "backgroundColor"
    )

    private val nullableMenuThemeAdapter: JsonAdapter<MenuTheme?> = moshi.adapter<MenuTheme>(
        MenuTheme::class.java, emptySet(), "menu"
    )

    /**
     * No qualifier is given here, so borderColor goes through Moshi's standard Int handling rather
     * than the HexColor adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java, emptySet(), "borderColor"
    )

    override fun toString(): String = "GeneratedJsonAdapter(HeaderTheme)"

    override fun fromJson(reader: JsonReader): HeaderTheme {
        var backgroundColor: Int? = null
        var tintColor: Int? = null
        var title: Title? = null
        var titleColor: Int? = null
        var menu: MenuTheme? = null
        var borderColor: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader
                    )
                }
                1 -> {
                    backgroundColor = intAtHexColorAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "backgroundColor", "backgroundColor", reader
                        )
                }
                2 -> {
                    tintColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tintColor", "tintColor", reader
                    )
                }
                3 -> {
                    titleColor = intAtHexColorAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "titleColor", "titleColor", reader
                        )
                }
                4 -> menu = nullableMenuThemeAdapter.fromJson(reader)
                5 -> {
                    // Even though the key is optional, an explicit null for it is rejected.
                    borderColor = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "borderColor", "borderColor", reader
                        )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (backgroundColor == null) {
            throw Util.missingProperty("backgroundColor", "backgroundColor", reader)
        }
        if (tintColor == null) {
            throw Util.missingProperty("tintColor", "tintColor", reader)
        }
        if (titleColor == null) {
            throw Util.missingProperty("titleColor", "titleColor", reader)
        }
        // Inside apply, the bare name borderColor refers to the local, because locals take
        // precedence over the receiver's members. Hence the explicit this. A body of
        // {"borderColor": 5} yields 5, and an absent key keeps the field's initial 0.
        return HeaderTheme(title, backgroundColor, tintColor, titleColor, menu).apply {
            this.borderColor = borderColor ?: this.borderColor
        }
    }

    /**
     * Null is rejected with the same message that ExpConfigJsonAdapter uses.
     */
    override fun toJson(writer: JsonWriter, theme: HeaderTheme?) {
        if (theme == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, theme.title)
        writer.name("backgroundColor")
        intAtHexColorAdapter.toJson(writer, theme.backgroundColor)
        writer.name("tintColor")
        intAtHexColorAdapter.toJson(writer, theme.tintColor)
        writer.name("titleColor")
        intAtHexColorAdapter.toJson(writer, theme.titleColor)
        writer.name("menu")
        nullableMenuThemeAdapter.toJson(writer, theme.menu)
        writer.name("borderColor")
        // borderColor is written even when it still holds its initial 0, so reading the output
        // back keeps the value.
        intAdapter.toJson(writer, theme.borderColor)
        writer.endObject()
    }
}
