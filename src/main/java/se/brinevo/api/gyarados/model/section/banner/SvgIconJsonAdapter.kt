/*
 * Reads and writes an SvgIcon as a JSON object with the keys svg, width, height and
 * backgroundColor. The Moshi instance passed in provides a String adapter, one plain Int adapter
 * reused for both dimensions, and a boxed @HexColor-qualified Int adapter for the optional color.
 * fromJson gathers values into nullable locals and checks the required ones only when it builds
 * the object, and toJson mirrors that layout.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.config.adapter.HexColor

class SvgIconJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SvgIcon>() {
    private val options: JsonReader.Options = JsonReader.Options.of("svg", "width", "height",
            "backgroundColor")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "svg")
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "width")
    /**
     * The boxed javaObjectType, unlike the primitive type used for width and height, lets this
     * adapter yield null, so backgroundColor may be null or absent.
     */
    private val nullableIntAtHexColorAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, setOf(HexColor()),
            "backgroundColor")

    override fun toString(): String {
        return "GeneratedJsonAdapter(SvgIcon)"
    }

    override fun fromJson(reader: JsonReader): SvgIcon {
        var _reader = reader
        _reader.beginObject()

        var svg: String? = null
        var width: Int? = null
        var height: Int? = null
        var backgroundColor: Int? = null

        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    _reader.skipName()
                    _reader.skipValue()
                }
                // A JSON null for svg, width or height throws at once, while an absent key throws
                // only when SvgIcon is built below.
                0 -> svg = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("svg", "svg", _reader)
                1 -> width = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("width", "width", _reader)
                2 -> height = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("height",
                        "height", _reader)
                3 -> backgroundColor = nullableIntAtHexColorAdapter.fromJson(_reader)
            }
        }
        _reader.endObject()
        // For example, {"svg":"...","width":24,"height":24} yields backgroundColor null, while
        // dropping height throws a missing-property error that names height.
        return SvgIcon(
                svg = svg ?: throw Util.missingProperty("svg", "svg", _reader),
                width = width ?: throw Util.missingProperty("width", "width", _reader),
                height = height ?: throw Util.missingProperty("height", "height", _reader),
                backgroundColor = backgroundColor
        )
    }

    /**
     * Keys are written in a fixed order, whatever order fromJson accepted them in.
     */
    override fun toJson(writer: JsonWriter, value_: SvgIcon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("svg")
        stringAdapter.toJson(writer, value_.svg)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("backgroundColor")
        nullableIntAtHexColorAdapter.toJson(writer, value_.backgroundColor)
        writer.endObject()
    }
}
