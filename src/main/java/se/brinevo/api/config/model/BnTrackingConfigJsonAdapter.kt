/*
 * Converts BnTrackingConfig to and from a JSON object, passing each value to an adapter that Moshi
 * resolves once in the constructor. Reading matches keys against a fixed option table and keeps
 * each value in a nullable local. It builds the object only after the closing brace, so both
 * fields must appear with non-null values. Writing emits both keys in a fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BnTrackingConfigJsonAdapter(moshi: Moshi) : JsonAdapter<BnTrackingConfig>() {
  /**
   * The position of each name is the branch number it gets in fromJson, so reordering these names
   * means reordering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batchSize", "vendorsEnabled")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "batchSize")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "vendorsEnabled")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BnTrackingConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): BnTrackingConfig {
    var batchSize: Int? = null
    var vendorsEnabled: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          batchSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchSize",
              "batchSize", reader)
        }
        1 -> {
          vendorsEnabled = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vendorsEnabled",
              "vendorsEnabled", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 without consuming the name, so skipName must run first.
          // skipValue then drops the whole value, including any nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BnTrackingConfig(
        batchSize = batchSize ?: throw Util.missingProperty("batchSize", "batchSize", reader),
        vendorsEnabled = vendorsEnabled ?: throw Util.missingProperty("vendorsEnabled",
            "vendorsEnabled", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnTrackingConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batchSize")
    intAdapter.toJson(writer, value_.batchSize)
    writer.name("vendorsEnabled")
    listOfStringAdapter.toJson(writer, value_.vendorsEnabled)
    writer.endObject()
  }
}
