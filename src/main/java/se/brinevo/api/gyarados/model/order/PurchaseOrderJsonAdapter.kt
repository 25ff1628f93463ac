/*
 * Converts PurchaseOrder objects to and from a JSON object keyed receipt, price, currency and
 * articleId. Delegate adapters are fetched once from Moshi at construction. fromJson routes each
 * value to one of them in whatever key order arrives, holds the results in locals, and builds the
 * PurchaseOrder only after the object closes. toJson writes the four keys in a fixed order and
 * maps the currencyCode property to the JSON key currency.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseOrder>() {

    /**
     * selectName returns an index into this list, so its order must match branches 0 to 3 in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("receipt", "price",
            "currency", "articleId")

    private val receiptAdapter: JsonAdapter<Receipt> = moshi.adapter(Receipt::class.java,
            emptySet(), "receipt")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "currencyCode")

    /**
     * This uses the same String lookup as stringAdapter but is typed nullable, because articleId
     * may be absent or null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "articleId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(PurchaseOrder)"
    }

    override fun fromJson(reader: JsonReader): PurchaseOrder {
        var receiptNullable: Receipt? = null
        var priceNullable: Long? = null
        var currencyCodeNullable: String? = null
        var articleId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    receiptNullable = receiptAdapter.fromJson(reader)
                    if (receiptNullable == null) {
                        throw Util.unexpectedNull("receipt", "receipt", reader)
                    }
                }

                1 -> {
                    priceNullable = longAdapter.fromJson(reader)
                    if (priceNullable == null) {
                        throw Util.unexpectedNull("price", "price", reader)
                    }
                }

                2 -> {
                    currencyCodeNullable = stringAdapter.fromJson(reader)
                    if (currencyCodeNullable == null) {
                        throw Util.unexpectedNull("currencyCode", "currency", reader)
                    }
                }

                // There is no null check here, so an explicit null or a missing key both leave
                // articleId null.
                3 -> {
                    articleId = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // For an unknown key, selectName returned -1 without consuming it, so the name
                    // is skipped and then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // An absent key fails here with missingProperty, while an explicit null already failed in
        // the loop with unexpectedNull.
        val receipt = receiptNullable ?: throw Util.missingProperty("receipt", "receipt", reader)
        val price = priceNullable ?: throw Util.missingProperty("price", "price", reader)
        val currencyCode = currencyCodeNullable
                ?: throw Util.missingProperty("currencyCode", "currency", reader)

        return PurchaseOrder(receipt, price, currencyCode, articleId)
    }

    /**
     * A null value throws instead of being written as JSON null, so callers needing null must use
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PurchaseOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("receipt")
        receiptAdapter.toJson(writer, value.receipt)
        writer.name("price")
        longAdapter.toJson(writer, value.price)
        writer.name("currency")
        stringAdapter.toJson(writer, value.currencyCode)
        writer.name("articleId")
        nullableStringAdapter.toJson(writer, value.articleId)
        writer.endObject()
    }
}
