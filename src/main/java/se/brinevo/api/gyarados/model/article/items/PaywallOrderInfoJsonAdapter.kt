/*
 * Converts PaywallOrderInfo to and from a JSON object whose only known field is the string
 * "articleId". fromJson reads each name in turn, takes "articleId" through a String adapter
 * obtained from the given Moshi, and skips every other name along with its value. It builds the
 * object only after the JSON object is closed. toJson writes that single field back. A null or
 * absent articleId makes reading throw instead of falling back to a default.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PaywallOrderInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaywallOrderInfo>() {
    /**
     * selectName returns 0 when the name is "articleId" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("articleId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "articleId"
    )

    /**
     * The capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for
     * PaywallOrderInfo and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PaywallOrderInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): PaywallOrderInfo {
        var articleId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws at once, while a repeated "articleId" key just overwrites the
                // earlier value.
                0 -> articleId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "articleId",
                    "articleId",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // On -1, selectName leaves the name unread, so skipName has to run before
                    // skipValue, or the reader would fall out of step with the stream.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs only after endObject, so an input such as {} or {"other":1} throws
        // missingProperty here.
        return PaywallOrderInfo(
            articleId = articleId ?: throw missingProperty("articleId", "articleId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PaywallOrderInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("articleId")
        stringAdapter.toJson(writer, value.articleId)
        writer.endObject()
    }
}
