/*
 * Converts a BnOrder to and from a JSON object with three required keys: id as a string, value as
 * a float and payment as a nested object handled by the BnPayment adapter. Each key fails on a
 * JSON null while reading and on absence after the object closes; unknown keys are skipped.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnOrderJsonAdapter(moshi: Moshi) : JsonAdapter<BnOrder>() {
    /**
     * Indexes 0, 1 and 2 here are the branch numbers in fromJson, so the list and the branches
     * must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "value", "payment")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Looked up by the primitive float class; a JSON number such as 19.5 becomes the Float 19.5f.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "value")

    private val bnPaymentAdapter: JsonAdapter<BnPayment> = moshi.adapter(BnPayment::class.java, emptySet(), "payment")

    /**
     * Capacity 29: 21 characters of "GeneratedJsonAdapter(", 7 of "BnOrder" and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("BnOrder").append(')')
    }

    override fun fromJson(reader: JsonReader): BnOrder {
        reader.beginObject()
        var id: String? = null
        var value: Float? = null
        var payment: BnPayment? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    value = floatAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }

                2 -> {
                    payment = bnPaymentAdapter.fromJson(reader)
                    if (payment == null) {
                        throw Util.unexpectedNull("payment", "payment", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before validation, so a missing key is reported only after the
        // whole object is consumed. Keys are checked in the order id, value, payment.
        reader.endObject()
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        if (payment == null) {
            throw Util.missingProperty("payment", "payment", reader)
        }
        return BnOrder(
            id = id,
            value = value,
            payment = payment
        )
    }

    /**
     * Writes id, value and payment in that order; a null BnOrder throws rather than producing JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value: BnOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("value")
        floatAdapter.toJson(writer, value.value)
        writer.name("payment")
        bnPaymentAdapter.toJson(writer, value.payment)
        writer.endObject()
    }
}
