/*
 * Converts Receipt to and from a JSON object whose four keys each hold a required string. A single
 * String adapter from Moshi serves all four fields. fromJson stores each recognized value as it
 * appears, in any order, and skips unknown keys. After the object closes it demands all four
 * values before constructing the Receipt, and toJson writes the keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceiptJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Receipt>() {

    /**
     * selectName returns the index in this list, which matches branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderId", "purchaseToken",
            "packageName", "productId")

    /**
     * One adapter instance is shared by all four fields, even though the lookup names only
     * orderId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "orderId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(Receipt)"
    }

    override fun fromJson(reader: JsonReader): Receipt {
        var orderIdNullable: String? = null
        var purchaseTokenNullable: String? = null
        var packageNameNullable: String? = null
        var productIdNullable: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch rejects an explicit null right away, and a duplicate key replaces the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    orderIdNullable = stringAdapter.fromJson(reader)
                    if (orderIdNullable == null) {
                        throw Util.unexpectedNull("orderId", "orderId", reader)
                    }
                }

                1 -> {
                    purchaseTokenNullable = stringAdapter.fromJson(reader)
                    if (purchaseTokenNullable == null) {
                        throw Util.unexpectedNull("purchaseToken", "purchaseToken", reader)
                    }
                }

                2 -> {
                    packageNameNullable = stringAdapter.fromJson(reader)
                    if (packageNameNullable == null) {
                        throw Util.unexpectedNull("packageName", "packageName", reader)
                    }
                }

                3 -> {
                    productIdNullable = stringAdapter.fromJson(reader)
                    if (productIdNullable == null) {
                        throw Util.unexpectedNull("productId", "productId", reader)
                    }
                }

                -1 -> {
                    // For an unknown key, selectName left it unconsumed, so the name is skipped
                    // and then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Absent keys are caught only here, after endObject. For example, an object with orderId
        // and purchaseToken but no packageName fails at packageName, the first missing one
        // checked.
        val orderId = orderIdNullable ?: throw Util.missingProperty("orderId", "orderId", reader)
        val purchaseToken = purchaseTokenNullable
                ?: throw Util.missingProperty("purchaseToken", "purchaseToken", reader)
        val packageName = packageNameNullable
                ?: throw Util.missingProperty("packageName", "packageName", reader)
        val productId = productIdNullable
                ?: throw Util.missingProperty("productId", "productId", reader)

        return Receipt(orderId, purchaseToken, packageName, productId)
    }

    override fun toJson(writer: JsonWriter, value: Receipt?) {
        // This throws rather than writing JSON null, so wrap the adapter with nullSafe() to allow
        // null Receipts.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderId")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("purchaseToken")
        stringAdapter.toJson(writer, value.purchaseToken)
        writer.name("packageName")
        stringAdapter.toJson(writer, value.packageName)
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.endObject()
    }
}
