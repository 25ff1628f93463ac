/*
 * Converts Vendors to and from a JSON object. fromJson walks the object's keys, matches each
 * against a fixed name table, reads its string value into a local, and builds Vendors once the
 * object closes. toJson writes the same keys back in table order. One shared nullable string
 * adapter handles every value in both directions.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class VendorsJsonAdapter(moshi: Moshi) : JsonAdapter<Vendors>() {
  /**
   * selectName returns a key's index in this table, and fromJson's branches rely on that index, so
   * adding a name here means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("garleren",
      "reynolds",
      "sifo",
      "velledex",
      "googleanalytics",
      "googleads",
      "comscore",
      "facebook",
      "brinevo",
      "bonniernews",
      "internal",
      "nielsenUS",
      "nielsen")

  /**
   * Resolved once at construction and reused for all thirteen fields, since each is String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "garleren")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Vendors").append(')') }

  /**
   * Example: for {"sifo":"a","x":1}, the first key selects index 2 and sets sifo to "a". The
   * unknown x returns -1 and is skipped, and every other field stays null. A repeated key
   * overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): Vendors {
    var garleren: String? = null
    var reynolds: String? = null
    var sifo: String? = null
    var velledex: String? = null
    var googleanalytics: String? = null
    var googleads: String? = null
    var comscore: String? = null
    var facebook: String? = null
    var brinevo: String? = null
    var bonniernews: String? = null
    var `internal`: String? = null
    var nielsenUS: String? = null
    var nielsen: String? = null
    // beginObject throws unless the next token opens an object, so an array or a bare string is
    // rejected before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> garleren = nullableStringAdapter.fromJson(reader)
        1 -> reynolds = nullableStringAdapter.fromJson(reader)
        2 -> sifo = nullableStringAdapter.fromJson(reader)
        3 -> velledex = nullableStringAdapter.fromJson(reader)
        4 -> googleanalytics = nullableStringAdapter.fromJson(reader)
        5 -> googleads = nullableStringAdapter.fromJson(reader)
        6 -> comscore = nullableStringAdapter.fromJson(reader)
        7 -> facebook = nullableStringAdapter.fromJson(reader)
        8 -> brinevo = nullableStringAdapter.fromJson(reader)
        9 -> bonniernews = nullableStringAdapter.fromJson(reader)
        10 -> `internal` = nullableStringAdapter.fromJson(reader)
        11 -> nielsenUS = nullableStringAdapter.fromJson(reader)
        12 -> nielsen = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and the value must both be skipped to keep the reader positioned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Vendors(
        garleren = garleren,
        reynolds = reynolds,
        sifo = sifo,
        velledex = velledex,
        googleanalytics = googleanalytics,
        googleads = googleads,
        comscore = comscore,
        facebook = facebook,
        brinevo = brinevo,
        bonniernews = bonniernews,
        `internal` = `internal`,
        nielsenUS = nielsenUS,
        nielsen = nielsen
    )
  }

  /**
   * Every key is written even when its value is null; whether that null entry reaches the output
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: Vendors?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("garleren")
    nullableStringAdapter.toJson(writer, value.garleren)
    writer.name("reynolds")
    nullableStringAdapter.toJson(writer, value.reynolds)
    writer.name("sifo")
    nullableStringAdapter.toJson(writer, value.sifo)
    writer.name("velledex")
    nullableStringAdapter.toJson(writer, value.velledex)
    writer.name("googleanalytics")
    nullableStringAdapter.toJson(writer, value.googleanalytics)
    writer.name("googleads")
    nullableStringAdapter.toJson(writer, value.googleads)
    writer.name("comscore")
    nullableStringAdapter.toJson(writer, value.comscore)
    writer.name("facebook")
    nullableStringAdapter.toJson(writer, value.facebook)
    writer.name("brinevo")
    nullableStringAdapter.toJson(writer, value.brinevo)
    writer.name("bonniernews")
    nullableStringAdapter.toJson(writer, value.bonniernews)
    writer.name("internal")
    nullableStringAdapter.toJson(writer, value.`internal`)
    writer.name("nielsenUS")
    nullableStringAdapter.toJson(writer, value.nielsenUS)
    writer.name("nielsen")
    nullableStringAdapter.toJson(writer, value.nielsen)
    writer.endObject()
  }
}
