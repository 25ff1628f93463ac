/*
 * Converts a League to and from a JSON object with keys "name", "tag", "backgrounds", "logos" and
 * "teams". fromJson reads the keys in any order into nullable locals. It throws on an explicit
 * null, skips unknown keys, and after endObject throws if any key never appeared. toJson writes
 * all five keys in a fixed order, and one ImageInfo adapter serves both image keys.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo

class LeagueJsonAdapter(moshi: Moshi) : JsonAdapter<League>() {
    /**
     * The position of each name here is the number selectName returns. The when cases in fromJson
     * match on it, so reordering this list means renumbering those cases.
     */
    private val options = JsonReader.Options.of("name", "tag", "backgrounds", "logos", "teams")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter<ImageInfo>(ImageInfo::class.java, emptySet(), "backgrounds")
    /**
     * The list type is built with Types.newParameterizedType so Moshi can look up an adapter for a
     * List of String despite type erasure.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "teamTags")

    override fun toString(): String {
        return "GeneratedJsonAdapter(League)"
    }

    override fun fromJson(reader: JsonReader): League {
        var name: String? = null
        var tag: String? = null
        var background: ImageInfo? = null
        var logo: ImageInfo? = null
        var teamTags: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                2 -> background = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgrounds", "backgrounds", reader)
                // Errors name the Kotlin property first and the JSON key second, so a null "logos"
                // value is reported as logo.
                3 -> logo = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logo", "logos", reader)
                4 -> teamTags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teamTags", "teams", reader)

                -1 -> {
                    // unknown name, skip
                    reader.skipName()
                    // skipName drops the unmatched key and skipValue drops its whole value, nested
                    // objects included, so unknown fields are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "teams" never appeared, teamTags is still null here, and this call throws a missing
        // "teams" error instead of building a League.
        return League(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                backgrounds = background ?: throw Util.missingProperty("backgrounds", "backgrounds", reader),
                logo = logo ?: throw Util.missingProperty("logo", "logos", reader),
                teamTags = teamTags ?: throw Util.missingProperty("teamTags", "teams", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: League?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("tag")
        stringAdapter.toJson(writer, value.tag)
        writer.name("backgrounds")
        imageInfoAdapter.toJson(writer, value.backgrounds)
        writer.name("logos")
        imageInfoAdapter.toJson(writer, value.logo)
        writer.name("teams")
        listOfStringAdapter.toJson(writer, value.teamTags)
        writer.endObject()
    }
}
