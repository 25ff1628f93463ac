/*
 * Maps TagPage to and from a JSON object with the keys settings, name, items and linkUrl. fromJson
 * collects each field into a nullable local as the keys arrive, in any order, and skips unknown
 * keys. It builds TagPage only after the object closes, so a missing key is reported then, while
 * an explicit null is reported as soon as it is read. toJson always writes all four keys in the
 * same fixed order. One String adapter serves both name and linkUrl.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

class TagPageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagPage>() {
    /**
     * Option indices 0 to 3 match the when branches in fromJson; reordering these names would send
     * values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("settings", "name", "items", "linkUrl")

    private val standardSettingsAdapter: JsonAdapter<StandardSettings> =
        moshi.adapter(
            StandardSettings::class.java, emptySet(),
            "settings"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name"
    )

    /**
     * Each list element is decoded by whatever adapter the Moshi instance holds for TagPageItem.
     */
    private val listOfTagPageItemAdapter: JsonAdapter<List<TagPageItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TagPageItem::class.java), emptySet(),
            "items"
        )

    /**
     * The capacity of 29 is 21 characters for "GeneratedJsonAdapter(", plus 7 for "TagPage", plus
     * 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(29) {
            append("GeneratedJsonAdapter(").append("TagPage").append(')')
        }

    override fun fromJson(reader: JsonReader): TagPage {
        var settings: StandardSettings? = null
        var name: String? = null
        var items: List<TagPageItem>? = null
        var linkUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> settings =
                    standardSettingsAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "settings", "settings", reader
                    )
                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "name", "name", reader
                )
                2 -> items =
                    listOfTagPageItemAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "items", "items", reader
                    )
                3 -> linkUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "linkUrl", "linkUrl", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The fields are checked in declaration order, so if several keys are absent, the error
        // names settings first, then name, items and linkUrl.
        return TagPage(
            settings = settings ?: throw missingProperty("settings", "settings", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            items = items ?: throw missingProperty("items", "items", reader),
            linkUrl = linkUrl ?: throw missingProperty("linkUrl", "linkUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TagPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("settings")
        standardSettingsAdapter.toJson(writer, value_.settings)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("items")
        listOfTagPageItemAdapter.toJson(writer, value_.items)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.endObject()
    }
}
