/*
 * Converts LegalInfo to and from a JSON object whose only recognised key is "sections". The list
 * adapter built in the constructor reads the array and passes each element to LegalInfoSection's
 * adapter, which uses LegalInfoItem's adapter in turn, so one fromJson call parses the whole tree.
 * Parsing builds the result only after endObject, once every key has been seen.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class LegalInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LegalInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sections")

    /**
     * The parameterized List<LegalInfoSection> type lets Moshi build a list adapter whose element
     * adapter is LegalInfoSection's.
     */
    private val listOfLegalInfoSectionAdapter: JsonAdapter<List<LegalInfoSection>> =
        moshi.adapter<List<LegalInfoSection>>(Types.newParameterizedType(List::class.java,
        LegalInfoSection::class.java), emptySet(), "sections")

    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("LegalInfo").append(')')
    }

    public override fun fromJson(reader: JsonReader): LegalInfo {
        var sections: List<LegalInfoSection>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys other than "sections" are skipped together with their whole value, so extra
            // fields in the payload do not stop parsing.
            when (reader.selectName(options)) {
                0 -> sections = listOfLegalInfoSectionAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("sections", "sections", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LegalInfo(
            sections = sections ?: throw Util.missingProperty("sections", "sections", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: LegalInfo?) {
        // Null values need a nullSafe wrapper, because this adapter always writes an object.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sections")
        listOfLegalInfoSectionAdapter.toJson(writer, value.sections)
        writer.endObject()
    }
}
