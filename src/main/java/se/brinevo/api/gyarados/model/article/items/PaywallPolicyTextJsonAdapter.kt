/*
 * Reads and writes PaywallPolicyText as a JSON object whose one known key, "googlePlay", holds an
 * array of StyledText. That array goes through a list adapter looked up once from Moshi. Reading
 * walks the names, fills items from that key and skips all others. The object is built after
 * endObject, so an absent key is reported only at the end. Writing emits the same key with the
 * items list.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class PaywallPolicyTextJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaywallPolicyText>() {
    private val options: JsonReader.Options = JsonReader.Options.of("googlePlay")
    /**
     * The adapter is requested for the parameterized type List<StyledText>, so how each element is
     * parsed is up to whatever adapter Moshi has for StyledText.
     */
    private val listOfStyledTextAdapter: JsonAdapter<List<StyledText>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StyledText::class.java),
        emptySet(),
        "items"
    )

    /**
     * 39 is the exact result length: 21 for the prefix, 17 for PaywallPolicyText and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PaywallPolicyText").append(')')
    }

    override fun fromJson(reader: JsonReader): PaywallPolicyText {
        var items: List<StyledText>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The error names both the Kotlin property "items" and the JSON key "googlePlay",
                // because the two differ.
                0 -> items = listOfStyledTextAdapter.fromJson(reader) ?: throw unexpectedNull("items",
                    "googlePlay",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array [] passes and gives an empty items list, while a missing key throws
        // missingProperty.
        return PaywallPolicyText(
            items = items ?: throw missingProperty("items", "googlePlay",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PaywallPolicyText?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("googlePlay")
        listOfStyledTextAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
