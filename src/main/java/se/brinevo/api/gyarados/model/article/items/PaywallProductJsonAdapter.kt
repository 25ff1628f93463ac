/*
 * Converts PaywallProduct to and from a JSON object with one string key, "productId", using a
 * String adapter from the supplied Moshi. fromJson loops over the object's names, keeps the value
 * of "productId" and skips anything else. It closes the object before building the result. toJson
 * writes the one field back. A JSON null or a missing key stops reading with an exception.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PaywallProductJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaywallProduct>() {
    /**
     * Index 0 matches "productId", and -1 stands for every unrecognised name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "productId"
    )

    /**
     * 36 is the exact result length: 21 for the prefix, 14 for PaywallProduct and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PaywallProduct").append(')')
    }

    override fun fromJson(reader: JsonReader): PaywallProduct {
        var productId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Null is rejected as soon as it is read, and a repeated key replaces the earlier
                // value.
                0 -> productId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "productId",
                    "productId",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This checks for presence only after the whole object is consumed, so {"x":1} fails here
        // and not in the loop.
        return PaywallProduct(
            productId = productId ?: throw missingProperty("productId", "productId", reader)
        )
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: PaywallProduct?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.endObject()
    }
}
