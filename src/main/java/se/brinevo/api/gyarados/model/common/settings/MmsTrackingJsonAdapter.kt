/*
 * Converts MmsTracking to and from a JSON object with the keys "subsite" and "tid", using a string
 * adapter and a nullable string adapter taken from the supplied Moshi instance. fromJson reads all
 * keys in one pass, then builds the object after the closing brace. It calls the plain constructor
 * when "subsite" was read, and the default-arguments constructor when it was absent. toJson writes
 * "subsite" and then "tid" through the same two adapters.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MmsTrackingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MmsTracking>() {
  /**
   * selectName returns indices in this order: 0 for "subsite", 1 for "tid", and -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subsite", "tid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "subSite")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tid")

  @Volatile
  private var constructorRef: Constructor<MmsTracking>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MmsTracking").append(')')
  }

  override fun fromJson(reader: JsonReader): MmsTracking {
    var subSite: String? = null
    var tid: String? = null
    // Bit 0 is cleared once "subsite" has been read; otherwise its default is used
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "subsite" throws here instead of falling back to the default. A repeated
        // key overwrites the earlier value.
        0 -> {
            // subSite
            subSite = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subSite", "subsite",
                reader)
            mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
            // tid
            tid = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()

    // -1 with bit 0 cleared is 0xfffffffe (-2), so this branch means "subsite" was present, as in
    // {"subsite":"x"}. For {"tid":"y"} the mask stays -1, and the else branch passes a null
    // subSite.
    if (mask0 == 0xfffffffe.toInt()) {
      return MmsTracking(
          subSite = subSite as String,
          tid = tid
      )
    } else {
      // Bit 0 is still set, so the Kotlin default-arguments constructor receives the mask and
      // substitutes "brinevo" for subSite. The constructor is looked up once and then cached.
      val localConstructor = constructorRef ?: MmsTracking::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, which only distinguishes this constructor's
      // signature.
      return localConstructor.newInstance(
          subSite,
          tid,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MmsTracking?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subsite")
    stringAdapter.toJson(writer, value.subSite)
    writer.name("tid")
    nullableStringAdapter.toJson(writer, value.tid)
    writer.endObject()
  }
}
