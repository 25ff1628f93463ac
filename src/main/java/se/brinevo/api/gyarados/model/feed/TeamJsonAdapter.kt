/*
 * Converts between a JSON team object and Team, requiring name and tag and treating the logo as
 * optional. fromJson reads keys in any order, stores each in a local and checks the required ones
 * after endObject. toJson writes all three back in a fixed order. The JSON key is "logos" while
 * the property is logo, and both directions use that key.
 */
package se.brinevo.api.gyarados.model.feed

import se.brinevo.api.gyarados.model.common.ImageInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class TeamJsonAdapter(moshi: Moshi) : JsonAdapter<Team>() {
    /**
     * Indexes 0, 1 and 2 here match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "tag", "logos")

    /**
     * One adapter serves both name and tag.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> =
            moshi.adapter<ImageInfo?>(ImageInfo::class.java, emptySet(), "logo")

    /**
     * 26 is 21 for "GeneratedJsonAdapter(", 4 for "Team" and 1 for ")".
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Team").append(')') }

    override fun fromJson(reader: JsonReader): Team {
        var name: String? = null
        var tag: String? = null
        var logo: ImageInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    tag = stringAdapter.fromJson(reader)
                    // A JSON null tag fails at once, while a missing tag fails later through
                    // missingProperty.
                    if (tag == null) {
                        throw Util.unexpectedNull("tag", "tag", reader)
                    }
                }
                // An absent or null "logos" value leaves logo null.
                2 -> logo = nullableImageInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"A","tag":"B"} gives Team(name="A", tag="B", logo=null), while
        // {"tag":"B"} throws missingProperty for name.
        return Team(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            logo = logo
        )
    }

    override fun toJson(writer: JsonWriter, value: Team?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("tag")
        stringAdapter.toJson(writer, value.tag)
        writer.name("logos")
        nullableImageInfoAdapter.toJson(writer, value.logo)
        writer.endObject()
    }
}
