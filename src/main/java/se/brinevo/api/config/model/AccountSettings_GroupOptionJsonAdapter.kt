/*
 * Converts AccountSettings.GroupOption to and from JSON, requiring label and link while letting
 * assetIdentifier be absent or null. Keys are matched by index in any order, and unknown keys are
 * skipped. Link parsing is handed to the Link adapter from Moshi.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.link.Link

class AccountSettings_GroupOptionJsonAdapter(moshi: Moshi) : JsonAdapter<AccountSettings.GroupOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label", "link",
      "assetIdentifier")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "label")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  /**
   * Kept separate from stringAdapter because this adapter may return null without error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "assetIdentifier")

  /**
   * The capacity 49 is the final length: 21 characters of prefix, 27 of the type name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AccountSettings.GroupOption").append(')') }

  override fun fromJson(reader: JsonReader): AccountSettings.GroupOption {
    var label: String? = null
    var link: Link? = null
    var assetIdentifier: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        1 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        // There is no null check here, so an explicit null and an absent key both leave
        // assetIdentifier null.
        2 -> assetIdentifier = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only label and link are checked; a missing assetIdentifier passes through as null.
    return AccountSettings.GroupOption(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader),
        assetIdentifier = assetIdentifier
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountSettings.GroupOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("link")
    linkAdapter.toJson(writer, value_.link)
    writer.name("assetIdentifier")
    // A null assetIdentifier is still passed to the writer, and whether its name is kept depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.assetIdentifier)
    writer.endObject()
  }
}
