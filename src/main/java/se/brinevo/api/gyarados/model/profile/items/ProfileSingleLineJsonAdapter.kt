/*
 * Reads and writes ProfileSingleLine as a JSON object whose "title" and "link" keys are both
 * required and non-null. fromJson collects the keys in any order into local variables, then checks
 * that both were seen before building the object. toJson writes both keys in fixed order. The
 * nested adapters come from the Moshi instance passed to the constructor and are reused on every
 * call.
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
 * JsonAdapter for [ProfileSingleLine].
 */
internal class ProfileSingleLineJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileSingleLine>() {
    /**
     * selectName returns the position in this list: 0 for title, 1 for link, and -1 for any other
     * key.
     */
    private val options = JsonReader.Options.of("title", "link")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "title")
    private val linkAdapter = moshi.adapter<Link>(Link::class.java,
            emptySet(), "link")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProfileSingleLine {
        var title: String? = null
        var link: Link? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        // An explicit JSON null fails here; a key that is absent altogether fails
                        // only after the loop.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    link = linkAdapter.fromJson(reader)
                    if (link == null) {
                        throw Util.unexpectedNull("link", "link", reader)
                    }
                }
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
        if (link == null) {
            throw Util.missingProperty("link", "link", reader)
        }
        return ProfileSingleLine(title, link)
    }

    override fun toString(): String {
        // The capacity of 39 is the exact length: 21 prefix characters, 17 for the class name and
        // one closing parenthesis.
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("ProfileSingleLine").append(')').toString()
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProfileSingleLine?) {
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value!!.title)
        writer.name("link")
        linkAdapter.toJson(writer, value.link)
        writer.endObject()
    }
}
