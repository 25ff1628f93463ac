/*
 * Converts Flash to and from a JSON object with the keys messageText and linkedItem. fromJson
 * reads the keys in any order and records in a bit mask whether the defaulted link was seen. It
 * then builds the object either directly or through a cached reflective constructor that fills in
 * defaults. toJson always writes both keys, including a null link.
 */
package se.brinevo.api.gyarados.model.section.flashes

import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FlashJsonAdapter(
  moshi: Moshi,
): JsonAdapter<Flash>() {
  /**
   * Key order fixes the indices that selectName returns: 0 for messageText and 1 for linkedItem.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("messageText", "linkedItem",
      )

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "messageText")

  private val nullableLinkAdapter: JsonAdapter<Link?> = moshi.adapter(Link::class.java, emptySet(),
      "link")

  /**
   * Volatile so a constructor looked up on one thread is seen by others; a race only repeats the
   * same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Flash>? = null

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Flash").append(')')
  }

  override fun fromJson(reader: JsonReader): Flash {
    var messageText: String? = null
    var link: Link? = null
    // All bits set means no defaulted parameter was supplied; bit 1 stands for link, the second
    // parameter.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A messageText that is present but null fails here, before the missing-key check after
          // the loop.
          messageText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageText",
              "messageText", reader)
        }
        1 -> {
          link = nullableLinkAdapter.fromJson(reader)
          // Clearing bit 1 marks link as given even when its JSON value was null, turning -1 into
          // 0xfffffffd.
          mask = mask and (1 shl 1).inv()
        }
      }
    }
    reader.endObject()
    if (mask == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Flash(
          messageText = messageText ?: throw Util.missingProperty("messageText", "messageText",
              reader),
          link = link
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Flash> = this.constructorRef ?:
          Flash::class.java.getDeclaredConstructor(String::class.java, Link::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With bit 1 still set, the constructor uses link's default of null; the trailing null fills
      // the marker parameter.
      return localConstructor.newInstance(
          messageText ?: throw Util.missingProperty("messageText", "messageText", reader),
          link,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Flash?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messageText")
    stringAdapter.toJson(writer, value.messageText)
    writer.name("linkedItem")
    nullableLinkAdapter.toJson(writer, value.link)
    writer.endObject()
  }
}
