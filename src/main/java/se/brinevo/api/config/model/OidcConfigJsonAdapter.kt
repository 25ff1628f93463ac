/*
 * Maps OidcConfig to and from a JSON object with three string keys, using one Moshi string adapter
 * for all of them. fromJson collects each value into a nullable local as keys arrive in any order
 * and rejects an explicit null at once. After the closing brace, it rejects any key that never
 * appeared. Unknown keys are skipped. toJson writes the keys in declaration order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OidcConfigJsonAdapter(moshi: Moshi) : JsonAdapter<OidcConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("issuer", "clientId",
      "cookieName")

  /**
   * One instance serves all three fields because they share the String type and have no
   * qualifiers.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "issuer")

  /**
   * The capacity of 32 equals the exact output length: 21 + 10 + 1.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("OidcConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): OidcConfig {
    var issuer: String? = null
    var clientId: String? = null
    var cookieName: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> issuer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("issuer",
            "issuer", reader)
        1 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
            "clientId", reader)
        2 -> cookieName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cookieName",
            "cookieName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-key checks run in parameter order. With several keys absent, the error reports
    // issuer first, then clientId, then cookieName.
    return OidcConfig(
        issuer = issuer ?: throw Util.missingProperty("issuer", "issuer", reader),
        clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", reader),
        cookieName = cookieName ?: throw Util.missingProperty("cookieName", "cookieName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OidcConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("issuer")
    stringAdapter.toJson(writer, value_.issuer)
    writer.name("clientId")
    stringAdapter.toJson(writer, value_.clientId)
    writer.name("cookieName")
    stringAdapter.toJson(writer, value_.cookieName)
    writer.endObject()
  }
}
