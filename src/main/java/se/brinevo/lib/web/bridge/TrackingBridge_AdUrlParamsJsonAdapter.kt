/*
 * Converts TrackingBridge.AdUrlParams to and from a JSON object with five required string members,
 * one of which is named is_lat in JSON and isLat in Kotlin. fromJson collects the members by
 * options index, skips unknown names, and builds the object directly since no member has a
 * default. toJson writes the five back in the same order.
 */
package se.brinevo.lib.web.bridge

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import lc.NoAnnotations

class TrackingBridge_AdUrlParamsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TrackingBridge.AdUrlParams>() {
  /**
   * Order matters: selectName returns the position in this list, so index 4 is is_lat.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msid", "an", "rdid", "idtype", "is_lat")

  /**
   * One non-null string adapter is shared by all five members.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, NoAnnotations.emptySet(), "msid")

  override fun toString(): String = "GeneratedJsonAdapter(TrackingBridge.AdUrlParams)"

  override fun fromJson(reader: JsonReader): TrackingBridge.AdUrlParams {
    var msid: String? = null
    var an: String? = null
    var rdid: String? = null
    var idtype: String? = null
    var isLat: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          msid = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("msid", "msid", reader)
        }

        1 -> {
          an = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("an", "an", reader)
        }

        2 -> {
          rdid = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rdid", "rdid", reader)
        }

        3 -> {
          idtype = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("idtype", "idtype", reader)
        }

        4 -> {
          // JSON null fails here for any member, unlike the nullable members of AdCustomParams.
          isLat = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_lat", "is_lat", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName drops the unmatched name and skipValue drops its whole
          // value, including nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent member throws missingProperty here; with only msid present, the check for an is
    // the first to fail.
    return TrackingBridge.AdUrlParams(
        msid = msid ?: throw Util.missingProperty("msid", "msid", reader),
        an = an ?: throw Util.missingProperty("an", "an", reader),
        rdid = rdid ?: throw Util.missingProperty("rdid", "rdid", reader),
        idtype = idtype ?: throw Util.missingProperty("idtype", "idtype", reader),
        isLat = isLat ?: throw Util.missingProperty("is_lat", "is_lat", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrackingBridge.AdUrlParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msid")
    stringAdapter.toJson(writer, value_.msid)
    writer.name("an")
    stringAdapter.toJson(writer, value_.an)
    writer.name("rdid")
    stringAdapter.toJson(writer, value_.rdid)
    writer.name("idtype")
    stringAdapter.toJson(writer, value_.idtype)
    writer.name("is_lat")
    stringAdapter.toJson(writer, value_.isLat)
    writer.endObject()
  }
}
