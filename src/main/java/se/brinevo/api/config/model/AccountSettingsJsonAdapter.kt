/*
 * Reads and writes AccountSettings as a JSON object with a single groups array, handing each
 * element to the Group adapter obtained from Moshi. fromJson records which defaulted parameters
 * were seen in a bit mask. It then calls either the plain constructor or the Kotlin defaults
 * constructor, which it caches after the first reflective lookup.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<AccountSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("groups")

  private val listOfGroupAdapter: JsonAdapter<List<AccountSettings.Group>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AccountSettings.Group::class.java),
      emptySet(), "groups")

  /**
   * Volatile so that a constructor cached by one thread is visible to others; a race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AccountSettings>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AccountSettings").append(')') }

  override fun fromJson(reader: JsonReader): AccountSettings {
    var groups: List<AccountSettings.Group>? = null
    // Every bit set means every defaulted parameter is still missing; bit 0 stands for groups.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          groups = listOfGroupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups",
              "groups", reader)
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
    // Example: {"groups":[]} clears bit 0 and gives 0xfffffffe, so the direct call runs; {} leaves
    // the mask at -1, so the defaults constructor receives -1 and substitutes emptyList().
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AccountSettings(
          groups = groups!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor so missing values get their defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AccountSettings> = this.constructorRef ?:
          AccountSettings::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          groups,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AccountSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groups")
    listOfGroupAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
