/*
 * Converts ProfileTwoLine to and from a JSON object with the keys "title", "subtitle" and "link".
 * Both strings share one adapter and must be present and non-null. The link goes through a
 * nullable adapter, so an absent key and an explicit null both give a null link. fromJson collects
 * values in any key order and validates them afterwards, while toJson writes the keys in fixed
 * order.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.util.Objects
import se.brinevo.api.gyarados.model.common.link.Link

/**
 * JsonAdapter for [ProfileTwoLine].
 */
internal class ProfileTwoLineJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileTwoLine>() {
    /**
     * selectName maps title to 0, subtitle to 1, link to 2 and any other key to -1.
     */
    private val options = JsonReader.Options.of("title", "subtitle", "link")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "title")
    private val nullableLinkAdapter = moshi.adapter<Link?>(Link::class.java,
            emptySet(), "link")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProfileTwoLine {
        var title: String? = null
        var subtitle: String? = null
        var link: Link? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    subtitle = stringAdapter.fromJson(reader)
                    if (subtitle == null) {
                        throw Util.unexpectedNull("subtitle", "subtitle", reader)
                    }
                }
                // There is no null check here: a JSON null or a later duplicate key simply
                // replaces link, and the last value read wins.
                2 -> link = nullableLinkAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (subtitle == null) {
            throw Util.missingProperty("subtitle", "subtitle", reader)
        }
        // link needs no missing-property check because its constructor parameter is nullable.
        return ProfileTwoLine(title, subtitle, link)
    }

    override fun toString(): String {
        // The capacity of 36 equals 21 prefix characters, 14 for the class name and one
        // parenthesis.
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("ProfileTwoLine").append(')').toString()
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProfileTwoLine?) {
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value!!.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value.subtitle)
        writer.name("link")
        // A null link is passed to the writer, whose null-serialization setting decides whether
        // the key appears in the output.
        nullableLinkAdapter.toJson(writer, value.link)
        writer.endObject()
    }
}
