/*
 * Converts SvgAsset to and from a JSON object with five keys. Each instance builds three adapters
 * once and shares them across fields. A non-null string adapter serves id and svg, a nullable one
 * serves svgDarkmode, and an int adapter serves width and height. fromJson collects values into
 * nullable locals and then builds the object, throwing if a required key is missing. toJson writes
 * all five keys in declaration order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SvgAssetJsonAdapter(moshi: Moshi) : JsonAdapter<SvgAsset>() {
    /**
     * The index order here must match the when branches in fromJson, from 0 for id through 4 for
     * height.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "svg", "svgDarkmode",
            "width", "height")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * This has the same String type as stringAdapter but is typed nullable, so the branch that
     * uses it accepts a JSON null without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "svgDarkmode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "width")

    /**
     * The capacity is the exact output length: 21 + 8 + 1 = 30 characters.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("SvgAsset").append(')')
    }

    override fun fromJson(reader: JsonReader): SvgAsset {
        var id: String? = null
        var svg: String? = null
        var svgDarkmode: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> svg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svg", "svg",
                        reader)
                // There is no null check here, so an explicit null and an absent key both leave
                // svgDarkmode null, and the two cases can't be told apart after parsing.
                2 -> svgDarkmode = nullableStringAdapter.fromJson(reader)
                3 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
                        reader)
                4 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                        "height", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required fields are checked in argument order. For example, {"id":"a","svg":"b"}
        // passes id and svg and then throws at width, while svgDarkmode is passed through as it
        // is.
        return SvgAsset(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                svg = svg ?: throw Util.missingProperty("svg", "svg", reader),
                svgDarkmode = svgDarkmode,
                width = width ?: throw Util.missingProperty("width", "width", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SvgAsset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("svg")
        stringAdapter.toJson(writer, value_.svg)
        writer.name("svgDarkmode")
        // The nullable adapter is used here, so a null svgDarkmode value does not throw the way it
        // would with stringAdapter.
        nullableStringAdapter.toJson(writer, value_.svgDarkmode)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
