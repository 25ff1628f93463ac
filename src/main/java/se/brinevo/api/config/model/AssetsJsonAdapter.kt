/*
 * Reads and writes Assets as a JSON object whose only key is svgs, handing the list elements to
 * Moshi's SvgAsset adapter.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AssetsJsonAdapter(moshi: Moshi) : JsonAdapter<Assets>() {
  private val options: JsonReader.Options = JsonReader.Options.of("svgs")

  private val listOfSvgAssetAdapter: JsonAdapter<List<SvgAsset>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      SvgAsset::class.java), emptySet(), "svgs")

  /**
   * Capacity 28 equals the result's length: the 21-character prefix, the 6-character type name and
   * one parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Assets").append(')') }

  override fun fromJson(reader: JsonReader): Assets {
    var svgs: List<SvgAsset>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for svgs fails at once rather than at construction.
        0 -> svgs = listOfSvgAssetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svgs",
            "svgs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Unlike AccountSettings.groups, svgs has no default, so {} fails here with missingProperty
    // instead of yielding an empty list.
    return Assets(
        svgs = svgs ?: throw Util.missingProperty("svgs", "svgs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Assets?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("svgs")
    listOfSvgAssetAdapter.toJson(writer, value_.svgs)
    writer.endObject()
  }
}
