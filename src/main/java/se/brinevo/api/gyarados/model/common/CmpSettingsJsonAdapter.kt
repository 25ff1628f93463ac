/*
 * Reads and writes CmpSettings as a JSON object. Reading walks the object's names, matches each
 * against the option list by index and stores the value in a local variable, then builds the
 * instance once the object has ended. Writing emits all five fields in a fixed order. Two string
 * adapters split the work: one rejects null for vendorId, the other accepts null for the remaining
 * fields.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class CmpSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<CmpSettings>() {

    /**
     * Positions 0 to 4 in this list are the branch numbers used in fromJson, so a change in order
     * must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vendorId", "text", "buttonText",
            "vendorName", "sourceUrl")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "vendorId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

    override fun toString() = "GeneratedJsonAdapter(CmpSettings)"

    override fun fromJson(reader: JsonReader): CmpSettings? {
        reader.beginObject()
        var vendorId: String? = null
        var text: String? = null
        var buttonText: String? = null
        var vendorName: String? = null
        var sourceUrl: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for vendorId fails here, while a key that never
                    // appears is caught after the loop.
                    vendorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vendorId",
                            "vendorId", reader)
                }
                1 -> {
                    text = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    buttonText = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    vendorName = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    sourceUrl = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // A repeated key keeps its last value; a vendorId still unset at this point means the key
        // never appeared in the object.
        return if (vendorId != null) {
            CmpSettings(
                    vendorId = vendorId,
                    text = text,
                    buttonText = buttonText,
                    vendorName = vendorName,
                    sourceUrl = sourceUrl
            )
        } else throw Util.missingProperty("vendorId", "vendorId", reader)
    }

    override fun toJson(writer: JsonWriter, value_: CmpSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendorId")
        stringAdapter.toJson(writer, value_.vendorId)

        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)

        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value_.buttonText)

        writer.name("vendorName")
        nullableStringAdapter.toJson(writer, value_.vendorName)

        writer.name("sourceUrl")
        nullableStringAdapter.toJson(writer, value_.sourceUrl)

        writer.endObject()
    }
}
