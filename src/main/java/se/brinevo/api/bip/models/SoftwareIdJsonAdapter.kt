package se.brinevo.api.bip.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SoftwareIdJsonAdapter(moshi: Moshi) : JsonAdapter<SoftwareId>() {
  private val options: JsonReader.Options = JsonReader.Options.of("software_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "softwareId")

  /**
   * Volatile publishes the cached constructor. Racing threads at worst repeat the reflective
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SoftwareId>? = null

  /**
   * Capacity 32 is 21 for the prefix, 10 for the name and 1 for ')'.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SoftwareId").append(')') }

  override fun fromJson(reader: JsonReader): SoftwareId {
    reader.beginObject()

    var softwareId: String? = null
    // A cleared bit marks a property that was present in the JSON.
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          softwareId = stringAdapter.fromJson(reader)
          if (softwareId == null) {
              throw Util.unexpectedNull("softwareId", "software_id", reader)
          }
          // Clears bit 0 for software_id: -1 (all ones) becomes -2.
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
            reader.skipName()
            reader.skipValue()
        }
      }
    }

    reader.endObject()
    // -2 means software_id was present, so the plain constructor is enough.
    if (mask0 == -2) {
      return SoftwareId(softwareId as String)
    }
    // Missing properties go through the default-arguments constructor so they keep their defaults.
    val localConstructor: Constructor<SoftwareId> = this.constructorRef
        ?: SoftwareId::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // With bit 0 still set (mask -1), the default-arguments constructor ignores the null
    // softwareId and uses "brinevo-app". The trailing null fills the marker parameter.
    return localConstructor.newInstance(softwareId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: SoftwareId?) {
      value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      writer.beginObject()
      writer.name("software_id")
      stringAdapter.toJson(writer, value.softwareId)
      writer.endObject()
  }
}
