/*
 * Reads and writes LinkedImageWidget JSON, mapping the styledHeadline and styledSubHeadline keys
 * onto the headline and subHeadline properties. Only link is required: an explicit null link fails
 * at once, and an absent one fails once the object has been read. The other four fields accept
 * null or absence. One nullable StyledText adapter serves headline, subHeadline and premiumIcon.
 * toJson passes every one of the five properties to its adapter in a fixed order.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class LinkedImageWidgetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LinkedImageWidget>() {
  /**
   * selectName returns indices styledHeadline 0, styledSubHeadline 1, image 2, link 3, premiumIcon
   * 4. Reordering this list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("styledHeadline", "styledSubHeadline",
      "image", "link", "premiumIcon")

  /**
   * The adapter is typed StyledText?, so a JSON null simply passes through as null.
   */
  private val nullableStyledTextAdapter: JsonAdapter<StyledText?> = moshi.adapter(StyledText::class.java,
      emptySet(), "headline")

  private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> = moshi.adapter(ImageInfo::class.java,
      emptySet(), "image")

  private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

  override fun toString(): String = "GeneratedJsonAdapter(LinkedImageWidget)"

  override fun fromJson(reader: JsonReader): LinkedImageWidget {
    // An optional key that is absent leaves its local null, which the constructor accepts. A
    // duplicate key keeps the last value.
    var headline: StyledText? = null
    var subHeadline: StyledText? = null
    var image: ImageInfo? = null
    var link: Link? = null
    var premiumIcon: StyledText? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> headline = nullableStyledTextAdapter.fromJson(reader)
        1 -> subHeadline = nullableStyledTextAdapter.fromJson(reader)
        2 -> image = nullableImageInfoAdapter.fromJson(reader)
        // link is the only field checked for an explicit null.
        3 -> link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
        4 -> premiumIcon = nullableStyledTextAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LinkedImageWidget(
        headline = headline,
        subHeadline = subHeadline,
        image = image,
        link = link ?: throw Util.missingProperty("link", "link", reader),
        premiumIcon = premiumIcon
    )
  }

  override fun toJson(writer: JsonWriter, value: LinkedImageWidget?) {
    // A null widget is rejected; wrapping the adapter with nullSafe() is needed to write null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("styledHeadline")
    // Null properties are handed to their adapter here rather than being skipped.
    nullableStyledTextAdapter.toJson(writer, value.headline)
    writer.name("styledSubHeadline")
    nullableStyledTextAdapter.toJson(writer, value.subHeadline)
    writer.name("image")
    nullableImageInfoAdapter.toJson(writer, value.image)
    writer.name("link")
    linkAdapter.toJson(writer, value.link)
    writer.name("premiumIcon")
    nullableStyledTextAdapter.toJson(writer, value.premiumIcon)
    writer.endObject()
  }
}
