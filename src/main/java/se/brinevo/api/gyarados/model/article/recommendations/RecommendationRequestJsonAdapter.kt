/*
 * Reads and writes RecommendationRequest as a JSON object with the keys path, clientId and userId.
 * path must be present and non-null. clientId and userId share one nullable String adapter and may
 * be null or absent. Unknown keys are skipped, and a key repeated in the input keeps its last
 * value.
 */
package se.brinevo.api.gyarados.model.article.recommendations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecommendationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendationRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "path",
        "clientId",
        "userId")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "path")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "clientId")

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("RecommendationRequest").append(')') }

    override fun fromJson(reader: JsonReader): RecommendationRequest {
        var path: String? = null
        var clientId: String? = null
        var userId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null path throws at this key, while a missing path throws only when the object
                // is built below.
                0 -> path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path",
                        "path", reader)
                1 -> clientId = nullableStringAdapter.fromJson(reader)
                2 -> userId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RecommendationRequest(
            path = path ?: throw Util.missingProperty("path", "path", reader),
            clientId = clientId,
            userId = userId
        )
    }

    /**
     * Writes all three names in a fixed order; whether a null clientId or userId actually appears
     * depends on the writer's serializeNulls setting. A null value_ is rejected, so callers that
     * need to write null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RecommendationRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("clientId")
        nullableStringAdapter.toJson(writer, value_.clientId)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
