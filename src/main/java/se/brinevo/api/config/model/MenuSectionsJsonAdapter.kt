/*
 * Moshi adapter for MenuSections that tracks which constructor parameters were present in the
 * JSON. When sections is read, it calls the primary constructor. When sections is absent, it calls
 * the Kotlin synthetic default constructor, found by reflection and cached, so the declared
 * empty-list default applies. Unknown keys are skipped, and an explicit null for sections throws.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MenuSectionsJsonAdapter(moshi: Moshi) : JsonAdapter<MenuSections>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sections")

  private val listOfMenuSectionAdapter: JsonAdapter<List<MenuSections.MenuSection>> =
      moshi.adapter<List<MenuSections.MenuSection>>(Types.newParameterizedType(List::class.java,
      MenuSections.MenuSection::class.java), emptySet(), "sections")

  @Volatile
  private var constructorRef: Constructor<MenuSections>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MenuSections").append(')') }

  override fun fromJson(reader: JsonReader): MenuSections {
    var sections: List<MenuSections.MenuSection>? = null
    // A set bit 0 means sections still needs its default; -1 starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sections = listOfMenuSectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "sections", "sections", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: once sections is read, -1 and 0xfffffffe gives 0xfffffffe, so the comparison
    // matches, sections was assigned and the !! holds.
    if (mask0 == 0xfffffffe.toInt()) {
       // All parameters have defaults, call the constructor directly
       return MenuSections(
        sections = sections!! 
      )
    } else {
      // We have parameters with defaults, call the synthetic constructor
      @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
          MenuSections::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passing the mask with bit 0 still set makes the constructor ignore the null argument and
      // use emptyList().
      return localConstructor.newInstance(
          sections, // sections
          mask0, // mask0
          null // DefaultConstructorMarker
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MenuSections?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sections")
    listOfMenuSectionAdapter.toJson(writer, value.sections)
    writer.endObject()
  }
}
