/*
 * Reads and writes RotatorWidget, whose items-type has a default. fromJson therefore records
 * whether that key was read and chooses the constructor from that record. When items-type was
 * present, it calls the primary constructor. Otherwise it calls, by reflection, the constructor
 * that takes a parameter mask, and that constructor fills in the default. The reflective
 * constructor is looked up once and kept in constructorRef.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

internal class RotatorWidgetJsonAdapter(moshi: Moshi) : JsonAdapter<RotatorWidget>() {
  @Volatile
  private var constructorRef: Constructor<RotatorWidget>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("widgets", "items-type")
  private val listOfLinkedImageWidgetAdapter: JsonAdapter<List<LinkedImageWidget>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LinkedImageWidget::class.java), emptySet(), "widgets")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "itemsType")

  override fun toString(): String = "GeneratedJsonAdapter(RotatorWidget)"

  override fun fromJson(reader: JsonReader): RotatorWidget {
    var widgets: List<LinkedImageWidget>? = null
    var itemsType: String? = null
    // Bit 1 is cleared when "items-type" was read, so its default is not applied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> widgets = listOfLinkedImageWidgetAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("widgets", "widgets", reader)
        1 -> {
          itemsType = stringAdapter.fromJson(reader) ?: throw
              // An explicit null items-type throws instead of falling back to "regular".
              Util.unexpectedNull("itemsType", "items-type", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when items-type was present, -1 with bit 1 cleared is -3, which equals (1 shl
    // 1).inv(). itemsType is then non-null, so the cast holds.
    if (mask0 == (1 shl 1).inv()) {
      return RotatorWidget(
          widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
          itemsType as String
      )
    }
    // Defaults are filled in by the synthetic constructor taking the mask.
    val localConstructor: Constructor<RotatorWidget> = this.constructorRef
        ?: RotatorWidget::class.java.getDeclaredConstructor(List::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For input holding only widgets, mask0 stays -1 and itemsType is passed as null, so the
    // constructor substitutes "regular". The final null fills the marker parameter.
    return localConstructor.newInstance(
        widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
        itemsType,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, widget: RotatorWidget?) {
    if (widget == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widgets")
    listOfLinkedImageWidgetAdapter.toJson(writer, widget.widgets)
    writer.name("items-type")
    stringAdapter.toJson(writer, widget.itemsType)
    writer.endObject()
  }
}
