/*
 * Maps LegalInfoSection to and from a JSON object that carries an "items" array. Parsing reads
 * names in any order, keeps the last "items" value, skips everything else and builds the section
 * once the object ends. Writing emits only the "items" key. Items are parsed by the list adapter
 * resolved in the constructor, which passes each element to LegalInfoItem's adapter.
 */
package se.brinevo.api.gyarados.model.legalInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class LegalInfoSectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LegalInfoSection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfLegalInfoItemAdapter: JsonAdapter<List<LegalInfoItem>> =
        moshi.adapter<List<LegalInfoItem>>(Types.newParameterizedType(List::class.java,
        LegalInfoItem::class.java), emptySet(), "items")

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LegalInfoSection").append(')')
    }

    public override fun fromJson(reader: JsonReader): LegalInfoSection {
        var items: List<LegalInfoItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is valid and gives an empty list; only a JSON null for "items" is
                // rejected.
                0 -> items = listOfLegalInfoItemAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "items" throws after endObject, so an object like {} fails with a
        // missing-property error instead of falling back to an empty list.
        return LegalInfoSection(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: LegalInfoSection?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfLegalInfoItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
