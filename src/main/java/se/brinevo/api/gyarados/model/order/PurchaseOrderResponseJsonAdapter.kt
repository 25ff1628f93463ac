/*
 * Reads and writes PurchaseOrderResponse as a JSON object with a status string and a
 * userEntitlements object. fromJson collects each known key's value through delegate adapters
 * fetched from Moshi at construction and skips unknown keys. It builds the response once the
 * object is closed, and toJson emits both keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseOrderResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PurchaseOrderResponse>() {

    /**
     * The index order here matches the when branches below: 0 is status and 1 is userEntitlements.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "userEntitlements")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "status")

    private val entitlementsResponseAdapter: JsonAdapter<EntitlementsResponse> =
            moshi.adapter(EntitlementsResponse::class.java, emptySet(), "userEntitlements")

    override fun toString(): String {
        return "GeneratedJsonAdapter(PurchaseOrderResponse)"
    }

    override fun fromJson(reader: JsonReader): PurchaseOrderResponse {
        var statusNullable: String? = null
        var userEntitlementsNullable: EntitlementsResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, it keeps the value read last.
            when (reader.selectName(options)) {
                0 -> {
                    statusNullable = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here with unexpectedNull, which is
                    // separate from the missingProperty error raised later when the key never
                    // appears.
                    if (statusNullable == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }

                1 -> {
                    userEntitlementsNullable = entitlementsResponseAdapter.fromJson(reader)
                    if (userEntitlementsNullable == null) {
                        throw Util.unexpectedNull("userEntitlements", "userEntitlements", reader)
                    }
                }

                -1 -> {
                    // A result of -1 means the key is not in options and was not consumed, so both
                    // name and value must be skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        val status = statusNullable ?: throw Util.missingProperty("status", "status", reader)
        val userEntitlements = userEntitlementsNullable
                ?: throw Util.missingProperty("userEntitlements", "userEntitlements", reader)

        return PurchaseOrderResponse(status, userEntitlements)
    }

    override fun toJson(writer: JsonWriter, value: PurchaseOrderResponse?) {
        // Null input throws instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("userEntitlements")
        entitlementsResponseAdapter.toJson(writer, value.userEntitlements)
        writer.endObject()
    }
}
