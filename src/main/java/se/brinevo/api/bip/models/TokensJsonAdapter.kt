/*
 * Reads and writes Tokens as JSON. fromJson walks the object's keys in any order, skipping unknown
 * ones. access_token and expires_in must be present and non-null, while refresh_token and id_token
 * become null when absent or null. For example, {"access_token":"a","expires_in":3600} yields
 * Tokens("a", 3600, null, null), and a body without expires_in throws. toJson writes all four keys
 * in fixed order.
 */
package se.brinevo.api.bip.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TokensJsonAdapter(moshi: Moshi) : JsonAdapter<Tokens>() {
  /**
   * Each name's position in this list is the index selectName returns, so the list must stay
   * aligned with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token",
      "expires_in",
      "refresh_token",
      "id_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessToken")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "expireIn")

  /**
   * This one adapter serves both refreshToken and idToken, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "refreshToken")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Tokens").append(')') }

  override fun fromJson(reader: JsonReader): Tokens {
    reader.beginObject()

    var accessToken: String? = null
    // Boxed so that a missing expires_in can be told apart from a real value of 0.
    var expireIn: Long? = null
    var refreshToken: String? = null
    var idToken: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accessToken = stringAdapter.fromJson(reader)
          if (accessToken == null) {
              throw Util.unexpectedNull("accessToken", "access_token", reader)
          }
        }
        1 -> {
          expireIn = longAdapter.fromJson(reader)
          if (expireIn == null) {
              throw Util.unexpectedNull("expireIn", "expires_in", reader)
          }
        }
        // A later duplicate key replaces the earlier value, even when the later value is null.
        2 -> refreshToken = nullableStringAdapter.fromJson(reader)
        3 -> idToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Tokens(
        accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
        expireIn ?: throw Util.missingProperty("expireIn", "expires_in", reader),
        refreshToken,
        idToken
    )
  }

  override fun toJson(writer: JsonWriter, value: Tokens?) {
      value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      writer.beginObject()
      writer.name("access_token")
      stringAdapter.toJson(writer, value.accessToken)
      writer.name("expires_in")
      longAdapter.toJson(writer, value.expireIn)
      writer.name("refresh_token")
      // Under Moshi's default of not serializing nulls, a null token drops its key from the
      // output.
      nullableStringAdapter.toJson(writer, value.refreshToken)
      writer.name("id_token")
      nullableStringAdapter.toJson(writer, value.idToken)
      writer.endObject()
  }
}
