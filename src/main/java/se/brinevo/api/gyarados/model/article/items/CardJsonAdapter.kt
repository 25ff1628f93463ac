/*
 * Reads and writes Card as a JSON object with optional "top" and "bottom" CardLayout keys. An
 * absent key keeps the MIDDLE default, but a present key may not be null. A bit mask records which
 * keys appeared, and it decides between the primary constructor and a cached defaulting one.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardJsonAdapter(moshi: Moshi) : JsonAdapter<Card>() {
  private val options: JsonReader.Options = JsonReader.Options.of("top", "bottom")

  /**
   * Shared by both properties because both are CardLayout.
   */
  private val cardLayoutAdapter: JsonAdapter<Card.CardLayout> = moshi.adapter<Card.CardLayout>(Card.CardLayout::class.java, emptySet(), "top")

  @Volatile
  private var constructorRef: Constructor<Card>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Card").append(')')
  }

  override fun fromJson(reader: JsonReader): Card {
    var top: Card.CardLayout? = null
    var bottom: Card.CardLayout? = null
    // Bit 0 stands for top and bit 1 for bottom. A set bit means the default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          top = this.cardLayoutAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("top", "top", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          bottom = this.cardLayoutAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("bottom", "bottom", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of 0xfffffffc means both keys were read as non-null, so the !! cannot fail. If only
    // "bottom" came, the mask is 0xfffffffd and top becomes MIDDLE.
    if (mask0 == 0xfffffffc.toInt()) {
      return Card(
          top = top!!,
          bottom = bottom!!
      )
    } else {
      val localConstructor: Constructor<Card>? = this.constructorRef
      val constructor: Constructor<Card> = localConstructor ?: Card::class.java.getDeclaredConstructor(Card.CardLayout::class.java, Card.CardLayout::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // top or bottom may be null here. The matching set mask bit makes the constructor use the
      // default for it instead.
      return constructor.newInstance(top, bottom, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Card?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("top")
    this.cardLayoutAdapter.toJson(writer, value_.top)
    writer.name("bottom")
    this.cardLayoutAdapter.toJson(writer, value_.bottom)
    writer.endObject()
  }
}
