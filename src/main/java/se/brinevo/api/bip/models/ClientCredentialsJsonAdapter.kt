/*
 * Reads and writes ClientCredentials as a JSON object with client_id and client_secret. fromJson
 * accepts the keys in any order and skips unknown keys. It throws on a null value, and throws if
 * either key is still missing once the object ends. toJson always writes both keys.
 */
package se.brinevo.api.bip.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ClientCredentialsJsonAdapter(moshi: Moshi) : JsonAdapter<ClientCredentials>() {
  /**
   * Index order matters: selectName returns 0 for client_id and 1 for client_secret, matching the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("client_id",
      "client_secret")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "clientId")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ClientCredentials").append(')') }

  override fun fromJson(reader: JsonReader): ClientCredentials {
    reader.beginObject()

    var clientId: String? = null
    var clientSecret: String? = null

    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an unknown name gives -1.
      when (reader.selectName(options)) {
        0 -> {
          clientId = stringAdapter.fromJson(reader)
          if (clientId == null) {
              throw Util.unexpectedNull("clientId", "client_id", reader)
          }
        }
        1 -> {
          clientSecret = stringAdapter.fromJson(reader)
          if (clientSecret == null) {
              throw Util.unexpectedNull("clientSecret", "client_secret", reader)
          }
        }
        -1 -> {
            // Both skips are needed to step past the unknown name and its value before the next
            // hasNext check.
            reader.skipName()
            reader.skipValue()
        }
      }
    }

    reader.endObject()
    return ClientCredentials(
        clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
        clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ClientCredentials?) {
      value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      writer.beginObject()
      writer.name("client_id")
      stringAdapter.toJson(writer, value.clientId)
      writer.name("client_secret")
      stringAdapter.toJson(writer, value.clientSecret)
      writer.endObject()
  }
}
