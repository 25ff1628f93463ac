/*
 * Converts DfpConfig to and from a JSON object with Moshi. Field adapters are created once in the
 * constructor and reused on every call. fromJson maps each selectName index to one property and
 * collects the values in nullable locals. It builds the object only after the closing brace, so
 * the required checks come last. toJson writes all six names in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.Dimension

class DfpConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DfpConfig>() {
    /**
     * selectName returns indexes 0 to 5 in this order, so any reordering of these names must be
     * matched in fromJson's branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "pageType",
            "adUnitId",
            "slotName",
            "slotNameNo",
            "fullScreenPos",
            "fullScreenSizes"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "pageType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "slotName")

    /**
     * Using the boxed Integer type lets a JSON null decode to a null slotNameNo.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "slotNameNo")

    private val nullableListOfDimensionAdapter: JsonAdapter<List<Dimension>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Dimension::class.java),
            emptySet(), "fullScreenSizes")

    /**
     * The builder's capacity of 31 matches the 31 characters of the resulting text.
     */
    override fun toString(): String {
        return StringBuilder(31).run {
            append("GeneratedJsonAdapter(").append("DfpConfig").append(')')
            return toString()
        }
    }

    override fun fromJson(reader: JsonReader): DfpConfig {
        var adUnitId: String? = null
        var slotName: String? = null
        var slotNameNo: Int? = null
        var fullScreenPos: String? = null
        var fullScreenSizes: List<Dimension>? = null
        reader.beginObject()
        var pageType: String? = null
        while (reader.hasNext()) {
            // Example: {"pageType":"a","adUnitId":"b","x":1} gives index -1 for x, which is
            // skipped, and leaves the four optional fields null. A repeated name keeps its last
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A present but null pageType or adUnitId fails here with unexpectedNull, while an
                // absent one fails later with missingProperty.
                0 -> pageType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageType", "pageType", reader)
                1 -> adUnitId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adUnitId", "adUnitId", reader)
                2 -> slotName = nullableStringAdapter.fromJson(reader)
                3 -> slotNameNo = nullableIntAdapter.fromJson(reader)
                4 -> fullScreenPos = nullableStringAdapter.fromJson(reader)
                5 -> fullScreenSizes = nullableListOfDimensionAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required checks run after endObject, so the whole object is consumed before a missing
        // name is reported.
        return DfpConfig(
                pageType = pageType ?: throw Util.missingProperty("pageType", "pageType", reader),
                adUnitId =  adUnitId ?: throw Util.missingProperty("adUnitId", "adUnitId", reader),
                slotName = slotName,
                slotNameNo = slotNameNo,
                fullScreenPos = fullScreenPos,
                fullScreenSizes = fullScreenSizes
        )
    }

    /**
     * Null optional fields still go through their adapters, so the writer's null settings decide
     * how they appear in the output.
     */
    override fun toJson(writer: JsonWriter, config: DfpConfig?) {
        if (config == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageType")
        stringAdapter.toJson(writer, config.pageType)
        writer.name("adUnitId")
        stringAdapter.toJson(writer, config.adUnitId)
        writer.name("slotName")
        nullableStringAdapter.toJson(writer, config.slotName)
        writer.name("slotNameNo")
        nullableIntAdapter.toJson(writer, config.slotNameNo)
        writer.name("fullScreenPos")
        nullableStringAdapter.toJson(writer, config.fullScreenPos)
        writer.name("fullScreenSizes")
        nullableListOfDimensionAdapter.toJson(writer, config.fullScreenSizes)
        writer.endObject()
    }
}
