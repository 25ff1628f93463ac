/*
 * Reads and writes a StandardSection as a JSON object with the keys linkUrl, column, flashes and
 * settings, using one delegate adapter per field resolved from Moshi when this adapter is built.
 * Parsing gathers each field into a nullable local and builds the section only after the object
 * closes, so linkUrl, column and settings must be present and non-null while flashes may be
 * missing. Writing emits all four keys in that fixed order.
 */
package se.brinevo.api.gyarados.model.section

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.settings.StandardSettings
import se.brinevo.api.gyarados.model.section.flashes.Flashes

class StandardSectionJsonAdapter(moshi: Moshi) : JsonAdapter<StandardSection>() {
    /**
     * These positions are the indices selectName returns in fromJson, so reordering the names
     * means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "linkUrl",
        "column",
        "flashes",
        "settings"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "linkUrl"
        )

    private val columnAdapter: JsonAdapter<Column> =
        moshi.adapter(
            Column::class.java,
            emptySet(),
            "column"
        )

    private val nullableFlashesAdapter: JsonAdapter<Flashes> =
        moshi.adapter(
            Flashes::class.java,
            emptySet(),
            "flashes"
        )

    private val standardSettingsAdapter: JsonAdapter<StandardSettings> =
        moshi.adapter(
            StandardSettings::class.java,
            emptySet(),
            "settings"
        )

    override fun toString(): String {
        // Capacity 37 is 21 for "GeneratedJsonAdapter(", 15 for "StandardSection" and 1 for ")".
        return StringBuilder(37)
            .append("GeneratedJsonAdapter(").append("StandardSection")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): StandardSection {
        reader.beginObject()
        var linkUrl: String? = null
        var column: Column? = null
        var flashes: Flashes? = null
        var settings: StandardSettings? = null
        while (reader.hasNext()) {
            // A duplicated key keeps its last value; -1 covers any unlisted name, which is skipped
            // together with its value.
            when (reader.selectName(options)) {
                0 -> linkUrl =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "linkUrl", "linkUrl", reader
                        )
                1 -> column =
                    columnAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "column", "column", reader
                        )
                // Flashes is the only field stored without a null check, and an absent key leaves
                // it null.
                2 -> flashes =
                    nullableFlashesAdapter.fromJson(reader)
                3 -> settings =
                    standardSettingsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "settings", "settings", reader
                        )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required locals are checked here, after endObject, so a key never seen raises a
        // missing-property error, distinct from the unexpected-null error thrown when the key
        // holds null.
        return StandardSection(
            linkUrl = linkUrl
                ?: throw Util.missingProperty(
                    "linkUrl", "linkUrl", reader
                ),
            column = column
                ?: throw Util.missingProperty(
                    "column", "column", reader
                ),
            flashes = flashes,
            settings = settings
                ?: throw Util.missingProperty(
                    "settings", "settings", reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: StandardSection?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("column")
        columnAdapter.toJson(writer, value_.column)
        writer.name("flashes")
        // The flashes key is written even when the property is null, leaving how that null is
        // encoded to the flashes adapter.
        nullableFlashesAdapter.toJson(writer, value_.flashes)
        writer.name("settings")
        standardSettingsAdapter.toJson(writer, value_.settings)
        writer.endObject()
    }
}
