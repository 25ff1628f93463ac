/*
 * Reads and writes BnDestination as a JSON object. title and type are optional, and url must be
 * non-null when present. mask0 records whether url was read: if it was, the direct constructor
 * runs; otherwise a cached reflected constructor applies the "N/A" default for url.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BnDestinationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnDestination>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "url", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  @Volatile
  private var constructorRef: Constructor<BnDestination>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BnDestination").append(')') }

  override fun fromJson(reader: JsonReader): BnDestination {
    var title: String? = null
    var url: String? = null
    var type: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> title = this.nullableStringAdapter.fromJson(reader)
        1 -> {
          // A JSON null for url throws; -3 clears bit 1, the url parameter's bit, so -1 becomes
          // -3.
          url = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
          mask0 = mask0 and -3
        }
        2 -> type = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the url branch clears bit 1, and that branch always assigns a non-null value, so the
    // cast below holds.
    if (mask0 == -3) {

      @Suppress("UNCHECKED_CAST")
      return BnDestination(
        title = title,
        url = url as String,
        type = type
      )
    }
    // The signature is the three strings, then the int mask and the marker; the lookup result is
    // stored for later calls.
    val localConstructor: Constructor<BnDestination> = this.constructorRef ?:
        BnDestination::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Reached when url was absent: mask0 stays -1, so the constructor uses its default for url,
    // while absent title and type are passed as null.
    return localConstructor.newInstance(
      title,
      url,
      type,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnDestination?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value_.title)
    writer.name("url")
    this.stringAdapter.toJson(writer, value_.url)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
