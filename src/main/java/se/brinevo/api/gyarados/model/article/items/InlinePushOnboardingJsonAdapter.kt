/*
 * Converts InlinePushOnboarding to and from a JSON object whose only required key, "pushTags",
 * holds an array of strings. The list adapter, built from a parameterized List<String> type,
 * handles the array. fromJson stores its result while scanning keys and constructs the item after
 * endObject, throwing if the key was absent or its value was null.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("NullableProblems")
class InlinePushOnboardingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InlinePushOnboarding>() {

    private val options: JsonReader.Options = JsonReader.Options
            .of("pushTags")

    private val listOfStringAdapter: JsonAdapter<List<String>>
            = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "pushTags")

    /**
     * 42 is the exact length: 21 for the prefix, 20 for "InlinePushOnboarding" and 1 for ")".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("InlinePushOnboarding")
        append(')')
    }

    override fun fromJson(reader: JsonReader): InlinePushOnboarding {
        reader.beginObject()
        var pushTags: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "pushTags" appears more than once, each read replaces the previous list, so
                // the last one wins.
                0 -> pushTags = listOfStringAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("pushTags", "pushTags", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        return InlinePushOnboarding(
                pushTags = pushTags ?: throw Util.missingProperty("pushTags", "pushTags", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: InlinePushOnboarding?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("pushTags")
        listOfStringAdapter.toJson(writer, value_.pushTags)
        writer.endObject()
    }
}
