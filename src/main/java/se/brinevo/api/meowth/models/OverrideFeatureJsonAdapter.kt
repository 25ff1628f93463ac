/*
 * Maps OverrideFeature to and from a JSON object holding a product string, an enableFeatures
 * string list and an optional integer cookie. fromJson walks the object key by key, hands each
 * recognised name to the adapter for its type and skips the rest. It then checks that product and
 * enableFeatures were seen before building the value. toJson rejects a null value and writes the
 * three keys in a fixed order.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OverrideFeatureJsonAdapter(moshi: Moshi) : JsonAdapter<OverrideFeature>() {
    /**
     * selectName returns indexes 0, 1 and 2 for these names in this order, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product", "enableFeatures", "cookie")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "product")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
                    String::class.java), emptySet(), "enableFeatures")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "cookie")

    /**
     * 37 equals 21 prefix characters plus 15 for OverrideFeature plus 1 for the bracket.
     */
    override fun toString(): String = StringBuilder(37)
            .append("GeneratedJsonAdapter(").append("OverrideFeature").append(')').toString()

    override fun fromJson(reader: JsonReader): OverrideFeature {
        reader.beginObject()
        var product: String? = null
        var enableFeatures: List<String>? = null
        var cookie: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> product = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product", "product",
                        reader)

                1 -> enableFeatures = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enableFeatures", "enableFeatures", reader)

                // Unlike the other two keys, cookie accepts both an explicit null and a missing
                // key and leaves the value null either way. For example,
                // {"product":"a","enableFeatures":[]} yields cookie = null.
                2 -> cookie = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OverrideFeature(
                product = product ?: throw Util.missingProperty("product", "product", reader),
                enableFeatures = enableFeatures ?: throw Util.missingProperty("enableFeatures", "enableFeatures",
                        reader),
                cookie = cookie
        )
    }

    override fun toJson(writer: JsonWriter, value_: OverrideFeature?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product")
        stringAdapter.toJson(writer, value_.product)
        writer.name("enableFeatures")
        listOfStringAdapter.toJson(writer, value_.enableFeatures)
        writer.name("cookie")
        nullableIntAdapter.toJson(writer, value_.cookie)
        writer.endObject()
    }
}
