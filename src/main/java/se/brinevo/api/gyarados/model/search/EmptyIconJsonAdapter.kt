/*
 * Converts EmptyIcon to and from a JSON object with Moshi, sending both icons through one nullable
 * SvgIcon adapter that is fetched from the Moshi instance when the adapter is built.
 */
package se.brinevo.api.gyarados.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi


import se.brinevo.api.gyarados.model.section.banner.SvgIcon

class EmptyIconJsonAdapter(moshi: Moshi) : JsonAdapter<EmptyIcon>() {
    /**
     * selectName returns 0 for lightMode and 1 for darkMode, and these indices must match the when
     * branches in fromJson, so the names cannot be reordered alone.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lightMode", "darkMode")

    private val nullableSvgIconAdapter: JsonAdapter<SvgIcon?> =
            moshi.adapter(SvgIcon::class.java, emptySet(), "lightMode")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("EmptyIcon").append(')')
    }

    override fun fromJson(reader: JsonReader): EmptyIcon {
        var lightMode: SvgIcon? = null
        var darkMode: SvgIcon? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lightMode = nullableSvgIconAdapter.fromJson(reader)
                1 -> darkMode = nullableSvgIconAdapter.fromJson(reader)
                -1 -> {
                    // Index -1 means an unrecognized key, and its name and whole value are skipped
                    // so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing or null keys leave an icon null, so an empty object {} yields EmptyIcon(null,
        // null).
        return EmptyIcon(
                lightMode = lightMode,
                darkMode = darkMode
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmptyIcon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written in a fixed order, even when an icon is null.
        writer.beginObject()
        writer.name("lightMode")
        nullableSvgIconAdapter.toJson(writer, value_.lightMode)
        writer.name("darkMode")
        nullableSvgIconAdapter.toJson(writer, value_.darkMode)
        writer.endObject()
    }
}
