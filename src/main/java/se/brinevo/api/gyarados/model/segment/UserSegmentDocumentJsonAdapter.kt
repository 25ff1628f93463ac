/*
 * Converts UserSegmentDocument to and from a JSON object with Moshi. Fields are matched by name
 * through a fixed option table, and each value goes to a string, nullable-string or string-list
 * adapter taken from the Moshi instance at construction. Reading requires appName, clientId and
 * pushTags to be present and non-null. Writing emits all five names in a fixed order.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserSegmentDocumentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserSegmentDocument>() {
  /**
   * Order matters here: selectName returns an index into this list, so 0 is appName and 4 is
   * currentSegment, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appName", "userId", "clientId",
      "pushTags", "currentSegment")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "appName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "userId")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "pushTags")

  override fun fromJson(reader: JsonReader): UserSegmentDocument {
    var appName: String? = null
    var userId: String? = null
    var clientId: String? = null
    var pushTags: List<String>? = null
    var currentSegment: String? = null

    reader.beginObject()
    // If a name appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here with unexpectedNull. A required
        // field that is absent fails later, at construction, with missingProperty.
        0 -> appName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appName", "appName", reader)

        1 -> userId = nullableStringAdapter.fromJson(reader)

        2 -> clientId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clientId", "clientId", reader)

        3 -> pushTags = listOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("pushTags", "pushTags", reader)

        4 -> currentSegment = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserSegmentDocument(
        appName = appName ?: throw Util.missingProperty("appName", "appName", reader),
        userId = userId,
        clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", reader),
        pushTags = pushTags ?: throw Util.missingProperty("pushTags", "pushTags", reader),
        currentSegment = currentSegment,
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserSegmentDocument?) {
    // A null top-level value is rejected here; an adapter wrapped with nullSafe() handles nulls
    // before this method is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appName")
    stringAdapter.toJson(writer, value_.appName)
    writer.name("userId")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("clientId")
    stringAdapter.toJson(writer, value_.clientId)
    writer.name("pushTags")
    listOfStringAdapter.toJson(writer, value_.pushTags)
    writer.name("currentSegment")
    nullableStringAdapter.toJson(writer, value_.currentSegment)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the exact length of the label: 21 characters of prefix, 19 of type name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserSegmentDocument").append(')')
   }
}
