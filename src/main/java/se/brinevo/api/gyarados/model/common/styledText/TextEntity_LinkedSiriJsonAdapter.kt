/*
 * Converts TextEntity.LinkedSiri to and from a JSON object with the keys range, link and type.
 * range and link are required: an explicit null fails as soon as it is read, while an absent key
 * fails only after the whole object is consumed. Only type has a default, so the mask tracks just
 * that key, and the mask decides between the direct and the reflective constructor. toJson always
 * writes all three keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import se.brinevo.api.gyarados.model.common.link.Link

/**
 * Moshi adapter for [TextEntity.LinkedSiri], a style range with an embedded Link.
 */
class TextEntity_LinkedSiriJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TextEntity.LinkedSiri>() {
  /**
   * selectName returns an index into this list, so this order must match the 0, 1 and 2 branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("range", "link", "type")

  private val textStyleRangeAdapter: JsonAdapter<TextStyleRange> = moshi.adapter(TextStyleRange::class.java,
      emptySet(), "range")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * The constructor is looked up only when type is absent, then cached for later calls.
   */
  @Volatile
  private var constructorRef: Constructor<TextEntity.LinkedSiri>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("TextEntity.LinkedSiri").append(')') 
  }

  override fun fromJson(reader: JsonReader): TextEntity.LinkedSiri {
      var range: TextStyleRange? = null
      var link: Link? = null
      var type: String? = null
      // Only bit 2, for type, is ever cleared. Reading range or link leaves the mask unchanged.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  // A null result means the JSON value was null, which the non-null range cannot
                  // hold.
                  range = textStyleRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range",
                      reader)
              }
              1 -> {
                  link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
              }
              2 -> {
                  type = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Example: with type present the mask is 0xfffffffb, and the constructor is called directly.
      // Without type the mask stays -1, and the else branch lets type take its default.
      if (mask0 == 0xfffffffb.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          return TextEntity.LinkedSiri(
              range = range ?: throw Util.missingProperty("range", "range", reader),
              link = link ?: throw Util.missingProperty("link", "link", reader),
              type = type
          )
      } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("UNCHECKED_CAST")
          val constructorRef = this.constructorRef ?:
              (TextEntity.LinkedSiri::class.java.getDeclaredConstructor(TextStyleRange::class.java, Link::class.java,
                  String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)).also {
              this.constructorRef = it
          }
          return constructorRef.newInstance(
              range ?: throw Util.missingProperty("range", "range", reader),
              link ?: throw Util.missingProperty("link", "link", reader),
              type,
              mask0,
              null
          )
      }
  }

  override fun toJson(writer: JsonWriter, value: TextEntity.LinkedSiri?) {
      // A null value is refused here. nullSafe() wraps the adapter so that it writes null instead.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("range")
      textStyleRangeAdapter.toJson(writer, value.range)
      writer.name("link")
      linkAdapter.toJson(writer, value.link)
      writer.name("type")
      nullableStringAdapter.toJson(writer, value.type)
      writer.endObject()
  }
}
