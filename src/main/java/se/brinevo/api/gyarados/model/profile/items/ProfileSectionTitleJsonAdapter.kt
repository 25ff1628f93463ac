/*
 * Reads and writes ProfileSectionTitle as a JSON object with one required string field, text, and
 * uses Moshi's String adapter for the value. Decoding scans all keys, skips unknown ones and
 * throws if text is null or missing. Encoding rejects a null title and writes only text.
 */
package se.brinevo.api.gyarados.model.profile.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProfileSectionTitleJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileSectionTitle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "text")

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ProfileSectionTitle").append(')')
  }

  override fun fromJson(reader: JsonReader): ProfileSectionTitle {
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated text key overwrites the earlier value, so {"text":"A","text":"B"} yields B.
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
              "text", reader)

        }
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProfileSectionTitle(
      text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProfileSectionTitle?) {
    // A null input throws here, so callers that want null written out must wrap this adapter with
    // nullSafe.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
