/*
 * Converts BnProduct to and from a JSON object with Moshi, reading keys in any order into local
 * variables and building the product only after the whole object has been consumed. Keys are
 * matched by their position in options, so the when branches and that list must stay in the same
 * order. name, brand and market are required and non-null, while id, price and quantity may be
 * absent or null. toJson writes all six keys in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnProductJsonAdapter(moshi: Moshi) : JsonAdapter<BnProduct>() {
    /**
     * selectName returns the index of a key in this list, or -1 for any other key; for example
     * "price" gives 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "brand", "market",
        "price", "quantity")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * The boxed Float type lets this adapter return null for a JSON null instead of failing.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "price")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "quantity")

    /**
     * 31 is the exact length of GeneratedJsonAdapter(BnProduct): 21 + 9 + 1.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BnProduct").append(')') }

    override fun fromJson(reader: JsonReader): BnProduct {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var brand: String? = null
        var market: String? = null
        var price: Float? = null
        var quantity: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for a required field throws here, naming the property and
                // the reader's path; a repeated key simply overwrites the earlier value.
                1 -> name = stringAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("name", "name", reader)

                2 -> brand = stringAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("brand", "brand", reader)

                3 -> market = stringAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("market", "market", reader)

                4 -> price = nullableFloatAdapter.fromJson(reader)
                5 -> quantity = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields that are still null here never appeared in the object, so construction
        // fails with a missing-property error.
        return BnProduct(
            id = id,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
            market = market ?: throw Util.missingProperty("market", "market", reader),
            price = price,
            quantity = quantity
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("market")
        stringAdapter.toJson(writer, value_.market)
        writer.name("price")
        nullableFloatAdapter.toJson(writer, value_.price)
        writer.name("quantity")
        nullableIntAdapter.toJson(writer, value_.quantity)
        writer.endObject()
    }
}
