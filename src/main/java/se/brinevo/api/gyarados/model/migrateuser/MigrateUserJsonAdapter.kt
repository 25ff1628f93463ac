/*
 * Converts MigrateUser to and from a JSON object with one field, "loginToken", and hands the
 * string value to a nullable String adapter taken from the Moshi instance. Reading accepts a
 * missing, null or unknown field without failing.
 */
package se.brinevo.api.gyarados.model.migrateuser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MigrateUserJsonAdapter(moshi: Moshi) : JsonAdapter<MigrateUser>() {
  /**
   * Index 0 matches "loginToken"; selectName returns -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("loginToken")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "loginToken")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MigrateUser").append(')') }

  public override fun fromJson(reader: JsonReader): MigrateUser {
    var loginToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null, like an absent key, leaves loginToken null, so this field never causes a
        // read to fail.
        0 -> loginToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MigrateUser(
        loginToken = loginToken
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MigrateUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("loginToken")
    nullableStringAdapter.toJson(writer, value_.loginToken)
    writer.endObject()
  }
}
