/*
 * Converts Velledex to and from a JSON object that has a single "tags" array, using a List<String>
 * adapter built from the supplied Moshi instance. fromJson records in a bitmask whether "tags" was
 * read. It calls the constructor directly when it was, and the default-arguments constructor
 * otherwise, which supplies the empty list. toJson writes the list under "tags".
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VelledexJsonAdapter(moshi: Moshi) : JsonAdapter<Velledex>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags")

  /**
   * List<String> is erased to List at runtime, so the parameterized type is what makes Moshi
   * resolve an adapter for String elements.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  @Volatile
  private var constructorRef: Constructor<Velledex>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Velledex").append(')')
  }

  override fun fromJson(reader: JsonReader): Velledex {
    var tags: List<String>? = null
    // Bit 0 is cleared once "tags" has been read; otherwise its default is used
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "tags" throws instead of yielding the empty default.
        0 -> {
            // tags
            tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags",
                reader)
            mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()

    // For {"tags":["a"]} the mask becomes -2 (0xfffffffe) and the list is used as read. For {} the
    // mask stays -1 and the else branch runs.
    if (mask0 == 0xfffffffe.toInt()) {
      return Velledex(
          tags = tags as List<String>
      )
    } else {
      // The reflective lookup happens on the first object without "tags", and later calls reuse
      // the cached constructor.
      val localConstructor = constructorRef ?: Velledex::class.java.getDeclaredConstructor(
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
      // The null after the mask fills the marker parameter, and the null tags is replaced by the
      // empty-list default.
      return localConstructor.newInstance(
          tags,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Velledex?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    listOfStringAdapter.toJson(writer, value.tags)
    writer.endObject()
  }
}
