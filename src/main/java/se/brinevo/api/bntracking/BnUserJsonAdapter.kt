/*
 * Converts BnUser to and from a JSON object with snake_case keys, handing each field to a per-type
 * adapter taken from the Moshi instance at construction. Reading gathers fields into nullable
 * locals in any key order and skips unknown keys. It then checks that is_logged_in and client_id
 * were present before building the BnUser. Writing emits the seven keys in a fixed order, passes
 * null optional values to their adapters, and rejects a null BnUser.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnUserJsonAdapter(moshi: Moshi) : JsonAdapter<BnUser>() {
  /**
   * Key order here fixes the indexes selectName returns: 0 is id and 6 is params, matching the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "is_logged_in", "client_id", "is_subscriber", "subscription_codes",
      "segment", "params")

  private val nullableBnUserIdAdapter: JsonAdapter<BnUserId?> =
      moshi.adapter(BnUserId::class.java,
          emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isLoggedIn")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "clientID")

  /**
   * Uses the boxed Boolean type so is_subscriber can come back as null, unlike booleanAdapter,
   * which backs the required is_logged_in.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSubscriber")

  /**
   * Shared by subscription_codes and segment, since both are nullable lists of strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "subscriptionCodes")

  private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BnParam::class.java),
      emptySet(), "params")

  override fun toString(): String {
    return buildString(28) {
      append("GeneratedJsonAdapter(").append("BnUser").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): BnUser {
    var id: BnUserId? = null
    var isLoggedIn: Boolean? = null
    var clientID: String? = null
    var isSubscriber: Boolean? = null
    var subscriptionCodes: List<String>? = null
    var segment: List<String>? = null
    var params: List<BnParam>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> id = nullableBnUserIdAdapter.fromJson(reader)
        1 -> {
          isLoggedIn = booleanAdapter.fromJson(reader)
          if (isLoggedIn == null) {
            throw Util.unexpectedNull("isLoggedIn", "is_logged_in", reader)
          }
        }
        2 -> {
          clientID = stringAdapter.fromJson(reader)
          if (clientID == null) {
            throw Util.unexpectedNull("clientID", "client_id", reader)
          }
        }
        3 -> isSubscriber = nullableBooleanAdapter.fromJson(reader)
        4 -> subscriptionCodes = nullableListOfStringAdapter.fromJson(reader)
        5 -> segment = nullableListOfStringAdapter.fromJson(reader)
        6 -> params = nullableListOfBnParamAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Catches required keys that never appeared, whereas an explicit JSON null for them has
    // already failed inside the loop with unexpectedNull.
    if (isLoggedIn == null) {
      throw Util.missingProperty("isLoggedIn", "is_logged_in", reader);
    }
    if (clientID == null) {
      throw Util.missingProperty("clientID", "client_id", reader)
    }
    val result = BnUser(id, isLoggedIn, clientID, isSubscriber, subscriptionCodes, segment, params)

    return result
  }

  override fun toJson(writer: JsonWriter, value_: BnUser?) {
    // Null input throws instead of writing JSON null, so callers that need null go through
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableBnUserIdAdapter.toJson(writer, value_.id)
    writer.name("is_logged_in")
    booleanAdapter.toJson(writer, value_.isLoggedIn)
    writer.name("client_id")
    stringAdapter.toJson(writer, value_.clientID)
    writer.name("is_subscriber")
    nullableBooleanAdapter.toJson(writer, value_.isSubscriber)
    writer.name("subscription_codes")
    nullableListOfStringAdapter.toJson(writer, value_.subscriptionCodes)
    writer.name("segment")
    nullableListOfStringAdapter.toJson(writer, value_.segment)
    writer.name("params")
    nullableListOfBnParamAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}
