/*
 * Converts AppActionLink to and from a JSON object holding a single identifier key, passing the
 * identifier value to whatever adapter Moshi supplies for Identifier. linkUrl and type are neither
 * written nor read, since the link derives them from the identifier.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import se.brinevo.api.config.model.Identifier

class AppActionLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppActionLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("identifier")

    private val identifierAdapter: JsonAdapter<Identifier> = moshi.adapter<Identifier>(Identifier::class.java,
            emptySet(), "identifier")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AppActionLink").append(')') }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AppActionLink {
        var identifier: Identifier? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields 0 for identifier and -1 for any other key; a repeated identifier
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, while an absent key fails later at the
                // constructor call.
                0 -> identifier = identifierAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier",
                        "identifier", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppActionLink(
                identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AppActionLink?) {
        // Only non-null values are accepted; nullable callers need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        identifierAdapter.toJson(writer, value_.identifier)
        writer.endObject()
    }
}
