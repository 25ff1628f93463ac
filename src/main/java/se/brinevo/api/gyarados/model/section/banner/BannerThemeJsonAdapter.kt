/*
 * Reads and writes a BannerTheme as a JSON object with four keys. The Moshi instance given at
 * construction supplies the nested adapters. One @HexColor-qualified Int adapter serves both color
 * keys, and two SvgIcon adapters separate the nullable leftIcon from the required closeIcon.
 * fromJson collects each key into a local and builds BannerTheme only after the whole object is
 * consumed, and toJson writes the same keys back in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.config.adapter.HexColor

internal class BannerThemeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<BannerTheme>() {
    /**
     * selectName returns the position of a matched key in this list, so the when branches in
     * fromJson depend on these four positions staying as they are.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("backgroundColor",
            "textColor", "leftIcon", "closeIcon")
    private val intAtHexColorAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
            setOf(HexColor()), "backgroundColor")
    private val nullableSvgIconAdapter: JsonAdapter<SvgIcon?> =
            moshi.adapter<SvgIcon?>(SvgIcon::class.java, emptySet(), "leftIcon")
    private val svgIconAdapter: JsonAdapter<SvgIcon> =
            moshi.adapter<SvgIcon>(SvgIcon::class.java, emptySet(), "closeIcon")

    override fun toString(): String {
        return "GeneratedJsonAdapter(BannerTheme)"
    }

    override fun fromJson(reader: JsonReader): BannerTheme {
        var _reader = reader
        _reader.beginObject()

        var backgroundColor: Int? = null
        var textColor: Int? = null
        var leftIcon: SvgIcon? = null
        var closeIcon: SvgIcon? = null

        // Keys may arrive in any order, and a repeated key overwrites its earlier value. A key not
        // in options is skipped along with its value, so {"extra":1} leaves every local untouched.
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> backgroundColor = intAtHexColorAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("backgroundColor",
                        "backgroundColor", _reader)
                1 -> textColor = intAtHexColorAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("textColor",
                        "textColor", _reader)
                2 -> leftIcon = nullableSvgIconAdapter.fromJson(_reader)
                // An explicit JSON null for closeIcon fails here, while a missing closeIcon fails
                // later as a missing property. leftIcon accepts both cases and stays null.
                3 -> closeIcon = svgIconAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("closeIcon",
                        "closeIcon", _reader)
            }
        }
        _reader.endObject()
        return BannerTheme(
                backgroundColor = backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", _reader),
                textColor = textColor ?: throw Util.missingProperty("textColor", "textColor", _reader),
                closeIcon = closeIcon ?: throw Util.missingProperty("closeIcon", "closeIcon", _reader),
                leftIcon = leftIcon
        )
    }

    /**
     * A null theme is rejected rather than written, so callers that need null output must use the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: BannerTheme?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("backgroundColor")
        intAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        writer.name("textColor")
        intAtHexColorAdapter.toJson(writer, value_.textColor)
        writer.name("leftIcon")
        nullableSvgIconAdapter.toJson(writer, value_.leftIcon)
        writer.name("closeIcon")
        svgIconAdapter.toJson(writer, value_.closeIcon)
        writer.endObject()
    }
}
