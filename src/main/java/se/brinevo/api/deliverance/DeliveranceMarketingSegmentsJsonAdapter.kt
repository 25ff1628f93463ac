/*
 * Reads and writes DeliveranceMarketingSegments as a JSON object with the keys message and
 * marketing_segments. Unknown keys are skipped, and input where either key is missing or null is
 * rejected.
 */
package se.brinevo.api.deliverance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DeliveranceMarketingSegmentsJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeliveranceMarketingSegments>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "marketing_segments")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val listOfNullableStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "marketingSegments")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("DeliveranceMarketingSegments").append(')') }

  override fun fromJson(reader: JsonReader): DeliveranceMarketingSegments {
    var message: String? = null
    var marketingSegments: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, naming the property and the JSON key along with
        // the reader's path.
        0 ->
            message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                "message", reader)

        // The same rule applies to the list; an empty array is accepted.
        1 -> marketingSegments = listOfNullableStringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("marketingSegments", "marketing_segments", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, so the missing-property error is raised only here,
    // after the whole object has been read. Example: {"message":"ok"} fails on marketingSegments.
    return DeliveranceMarketingSegments(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        marketingSegments = marketingSegments ?: throw Util.missingProperty("marketingSegments",
            "marketing_segments", reader)
    )
  }

  /**
   * A null value is refused outright, and both keys are always written.
   */
  override fun toJson(writer: JsonWriter, value: DeliveranceMarketingSegments?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("marketing_segments")
    listOfNullableStringAdapter.toJson(writer, value.marketingSegments)
    writer.endObject()
  }
}
