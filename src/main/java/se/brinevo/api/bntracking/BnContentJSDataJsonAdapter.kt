/*
 * Reads and writes BnContentJSData as a JSON object with the keys push, title, type, referrer and
 * location, passing each value to an adapter obtained from the given Moshi instance. fromJson
 * gathers the values into locals and records in mask0 whether push was read. That record decides
 * between the plain constructor and a reflected one that fills in the constructor's default for
 * push. toJson writes all five keys in a fixed order.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.fcm.Push
import java.lang.reflect.Constructor

class BnContentJSDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnContentJSData>() {
  /**
   * Position in this list is the index selectName returns, so the when branches below depend on
   * it: 0 is push, 4 is location.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("push", "title", "type",
      "referrer", "location")

  private val nullablePushAdapter: JsonAdapter<Push?> = moshi.adapter(Push::class.java,
      emptySet(), "push")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "referrer")

  /**
   * Looked up on the first fromJson call without push and reused afterwards; concurrent first
   * calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<BnContentJSData>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("BnContentJSData").append(')') }

  override fun fromJson(reader: JsonReader): BnContentJSData {
    var push: Push? = null
    var title: String? = null
    var type: String? = null
    var referrer: String? = null
    var location: String? = null
    // All bits set means every defaultable parameter keeps its default; clearing bit 0 marks push
    // as supplied, so with push present -1 and -2 gives -2, which equals 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          push = this.nullablePushAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        // A JSON null for title throws here, while a missing title key throws only after the loop,
        // through missingProperty.
        1 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        2 -> type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> referrer = this.nullableStringAdapter.fromJson(reader)
        4 -> location = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Holds whenever the push key appeared, even with a null value, so every argument is passed to
    // the plain constructor.
    if (mask0 == 0xfffffffe.toInt()) {

      return BnContentJSData(
        push = push,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        referrer = referrer,
        location = location
      )
    }
    val localConstructor: Constructor<BnContentJSData> = this.constructorRef ?:
        BnContentJSData::class.java.getDeclaredConstructor(Push::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      push,
      title ?: throw Util.missingProperty("title", "title", reader),
      type ?: throw Util.missingProperty("type", "type", reader),
      referrer,
      location,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnContentJSData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("push")
    this.nullablePushAdapter.toJson(writer, value_.push)
    writer.name("title")
    this.stringAdapter.toJson(writer, value_.title)
    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)
    writer.name("referrer")
    this.nullableStringAdapter.toJson(writer, value_.referrer)
    writer.name("location")
    this.nullableStringAdapter.toJson(writer, value_.location)
    writer.endObject()
  }
}
