/*
 * Reads and writes CmpConfig as a JSON object with the keys vendors, purposes and allowedDomains,
 * delegating each value to a Moshi adapter. All three properties are nullable, so fromJson does
 * not fail over a missing or null key and leaves that property null. toJson writes the three names
 * in fixed order and passes null values on to the nested adapters.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CmpConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CmpConfig>() {
    /**
     * The order here sets the indices matched by the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vendors", "purposes", "allowedDomains")

    private val nullableVendorsAdapter: JsonAdapter<Vendors?> = moshi.adapter(Vendors::class.java, emptySet(), "vendors")

    private val nullablePurposesAdapter: JsonAdapter<Purposes?> = moshi.adapter(Purposes::class.java, emptySet(),
            "purposes")

    /**
     * Built from a parameterized List<String> type, since a plain class literal would lose the
     * element type to erasure.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "allowedDomains")

    @Suppress("unused")
    override fun toString(): String =
        buildString(31) {
            append("GeneratedJsonAdapter(").append("CmpConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): CmpConfig {
        reader.beginObject()
        var vendors: Vendors? = null
        var purposes: Purposes? = null
        var allowedDomains: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check: a JSON null or an absent key leaves the field null.
                0 -> vendors = nullableVendorsAdapter.fromJson(reader)
                1 -> purposes = nullablePurposesAdapter.fromJson(reader)
                2 -> allowedDomains = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a whole nested object or array under an unknown key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For an empty object {} all three properties come out null.
        return CmpConfig(
            vendors = vendors,
            purposes = purposes,
            allowedDomains = allowedDomains
        )
    }

    override fun toJson(writer: JsonWriter, value_: CmpConfig?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("vendors")
        nullableVendorsAdapter.toJson(writer, value_.vendors)
        writer.name("purposes")
        nullablePurposesAdapter.toJson(writer, value_.purposes)
        writer.name("allowedDomains")
        nullableListOfStringAdapter.toJson(writer, value_.allowedDomains)
        writer.endObject()
    }
}
