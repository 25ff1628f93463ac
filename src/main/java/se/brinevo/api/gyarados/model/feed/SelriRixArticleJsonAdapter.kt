/*
 * Converts between a JSON object and a SelriRixArticle, accepting keys in any order and writing
 * them in a fixed order. fromJson matches each key to an index in options, reads the value into a
 * local with the adapter for its type, and only after the whole object has been read checks that
 * the four required values arrived. toJson writes the same seven keys, so image is written back
 * under "listingImage", the same key it is read from.
 */
package se.brinevo.api.gyarados.model.feed

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * Reads and writes SelriRixArticle. type, linkUrl, headline and layout are required; image,
 * subHeadline and friendlyTime may be absent or null.
 */
class SelriRixArticleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelriRixArticle>() {
  /**
   * Positions in this list are the branch numbers in fromJson, so any name added or reordered here
   * must change there too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "linkUrl", "headline", "layout", "listingImage", "subHeadline", "friendlyTime")

  private val typeAdapter: JsonAdapter<Link.Type?> = moshi.adapter<Link.Type?>(Link.Type::class.java,
      emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "linkUrl")

  private val layoutAdapter: JsonAdapter<SelriRixItem.Layout?> =
      moshi.adapter<SelriRixItem.Layout?>(SelriRixItem.Layout::class.java, emptySet(), "layout")

  private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> =
      moshi.adapter<ImageInfo?>(ImageInfo::class.java, emptySet(), "image")

  /**
   * Shared by subHeadline and friendlyTime.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "subHeadline")

  /**
   * Capacity 37 is 21 for "GeneratedJsonAdapter(", 15 for "SelriRixArticle" and 1 for ")".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SelriRixArticle").append(')') }

  override fun fromJson(reader: JsonReader): SelriRixArticle {
    // A local still null after the loop means the key never appeared or, for an optional field,
    // that its value was null.
    var type: Link.Type? = null
    var linkUrl: String? = null
    var headline: String? = null
    var layout: SelriRixItem.Layout? = null
    var image: ImageInfo? = null
    var subHeadline: String? = null
    var friendlyTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matched name's index in options, or -1 for any other key; for
      // example "headline" gives 2.
      when (reader.selectName(options)) {
        0 -> {
            type = typeAdapter.fromJson(reader)
            // A type that is present but null fails here at once, while a missing type fails only
            // after endObject, through missingProperty.
            if (type == null) {
                throw Util.unexpectedNull("type", "type", reader)
            } }
        1 -> {
            linkUrl = stringAdapter.fromJson(reader)
            if (linkUrl == null) {
                throw Util.unexpectedNull("linkUrl",
                    "linkUrl", reader)
            } }
        2 -> {
            headline = stringAdapter.fromJson(reader)
            if (headline == null) {
                throw Util.unexpectedNull("headline",
                    "headline", reader)
            } }
        3 -> {
            layout = layoutAdapter.fromJson(reader)
            if (layout == null) {
                throw Util.unexpectedNull("layout", "layout",
                    reader)
            } }
        // A null or missing key leaves image null; for any repeated key, the last value read wins.
        4 -> image = nullableImageInfoAdapter.fromJson(reader)
        5 -> subHeadline = nullableStringAdapter.fromJson(reader)
        6 -> friendlyTime = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Dropping both name and value keeps the reader on the next key, so unknown keys never
          // fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SelriRixArticle(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
        headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
        layout = layout ?: throw Util.missingProperty("layout", "layout", reader),
        image = image,
        subHeadline = subHeadline,
        friendlyTime = friendlyTime
    )
  }

  override fun toJson(writer: JsonWriter, value: SelriRixArticle?) {
    // A null article is refused; the adapter must be wrapped with nullSafe() to write one.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("linkUrl")
    stringAdapter.toJson(writer, value.linkUrl)
    writer.name("headline")
    stringAdapter.toJson(writer, value.headline)
    writer.name("layout")
    layoutAdapter.toJson(writer, value.layout)
    // Whether a null optional value still writes its name depends on the writer's serializeNulls
    // setting.
    writer.name("listingImage")
    nullableImageInfoAdapter.toJson(writer, value.image)
    writer.name("subHeadline")
    nullableStringAdapter.toJson(writer, value.subHeadline)
    writer.name("friendlyTime")
    nullableStringAdapter.toJson(writer, value.friendlyTime)
    writer.endObject()
  }
}
