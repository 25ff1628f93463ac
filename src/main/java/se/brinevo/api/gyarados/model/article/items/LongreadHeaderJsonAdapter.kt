/*
 * Converts LongreadHeader objects to and from JSON objects through Moshi. Each property goes
 * through a sub-adapter that is obtained once from the Moshi instance at construction. fromJson
 * reads keys in any order into local variables and uses a bitmask to record which defaulted
 * properties appeared. It then builds the object either with the ordinary constructor or with a
 * defaults constructor that is found by reflection and cached in a shared field. toJson writes all
 * nine keys back in a fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import java.lang.reflect.Constructor

class LongreadHeaderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LongreadHeader>() {
  /**
   * selectName returns a key's position in this list, so the order here must stay in step with the
   * case numbers in fromJson; any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("headline", "premiumIcon",
      "textAuthors", "photographers", "image", "video", "fillScreen", "type", "tracking")

  /**
   * This one String adapter serves all four non-null string properties: headline, textAuthors,
   * photographers and type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "headline")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "premiumIcon")

  private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java,
      emptySet(), "image")

  private val nullableWebTvArticleAdapter: JsonAdapter<WebTvArticle?> =
      moshi.adapter(WebTvArticle::class.java, emptySet(), "video")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "fillScreen")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  @Volatile
  private var constructorRef: Constructor<LongreadHeader>? = null

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("LongreadHeader").append(')')
  }

  override fun fromJson(reader: JsonReader): LongreadHeader {
    var headline: String? = null
    var premiumIcon: String? = null
    var textAuthors: String? = null
    var photographers: String? = null
    var image: ImageInfo? = null
    var video: WebTvArticle? = null
    // Starts as false rather than null so the value passed to the defaults constructor's primitive
    // boolean parameter is never null; if the key is absent, the mask bit makes that constructor
    // use the declared default instead.
    var fillScreen: Boolean? = false
    var type: String? = null
    var tracking: ContentTracking? = null
    // Every bit starts set; reading fillScreen, type or tracking clears bit 6, 7 or 8, which
    // matches each property's position in the constructor.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null property fails here, while a missing key is only
        // reported once the object is built; a repeated key overwrites the earlier value.
        0 -> headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline",
            "headline", reader)

        1 -> {
          premiumIcon = nullableStringAdapter.fromJson(reader)
        }

        2 -> textAuthors = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "textAuthors", "textAuthors", reader)

        3 -> photographers = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "photographers", "photographers", reader)

        4 -> image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
            "image", reader)

        5 -> {
          video = nullableWebTvArticleAdapter.fromJson(reader)
        }

        6 -> {
          fillScreen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillScreen",
              "fillScreen", reader)
          // Clears bit 6 (0x40), marking fillScreen as supplied.
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }

        8 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the unrecognised key together with its whole value, however nested, so extra
          // fields do not stop the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe3f is every bit set except 6, 7 and 8, so this holds only when all three defaulted
    // keys appeared. Example: with only tracking missing, mask0 is 0xffffff3f, the test fails, and
    // bit 8 tells the defaults constructor to supply tracking's default.
    if (mask0 == 0xfffffe3f.toInt()) {
      // All parameters with defaults are present.
      return LongreadHeader(
          headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
          premiumIcon = premiumIcon,
          textAuthors = textAuthors ?: throw Util.missingProperty("textAuthors", "textAuthors",
              reader),
          photographers = photographers ?: throw Util.missingProperty("photographers",
              "photographers", reader),
          image = image ?: throw Util.missingProperty("image", "image", reader),
          video = video,
          fillScreen = fillScreen!!,
          type = type as String,
          tracking = tracking
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<LongreadHeader> = this.constructorRef ?:
          LongreadHeader::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, ImageInfo::class.java,
              WebTvArticle::class.java, Boolean::class.javaPrimitiveType, String::class.java,
              ContentTracking::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The required properties are still checked on this path; mask0 tells the constructor which
      // arguments to replace with defaults, and the trailing null fills the marker slot that
      // selects this constructor.
      return localConstructor.newInstance(
          headline ?: throw Util.missingProperty("headline", "headline", reader),
          premiumIcon,
          textAuthors ?: throw Util.missingProperty("textAuthors", "textAuthors", reader),
          photographers ?: throw Util.missingProperty("photographers", "photographers",
              reader),
          image ?: throw Util.missingProperty("image", "image", reader),
          video,
          fillScreen,
          type,
          tracking,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LongreadHeader?) {
    // A null value is refused rather than written; the adapter must be wrapped with nullSafe() to
    // emit JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine keys are written every time, and the nullable properties are passed to their
    // nullable adapters even when null.
    writer.beginObject()
    writer.name("headline")
    stringAdapter.toJson(writer, value_.headline)
    writer.name("premiumIcon")
    nullableStringAdapter.toJson(writer, value_.premiumIcon)
    writer.name("textAuthors")
    stringAdapter.toJson(writer, value_.textAuthors)
    writer.name("photographers")
    stringAdapter.toJson(writer, value_.photographers)
    writer.name("image")
    imageInfoAdapter.toJson(writer, value_.image)
    writer.name("video")
    nullableWebTvArticleAdapter.toJson(writer, value_.video)
    writer.name("fillScreen")
    booleanAdapter.toJson(writer, value_.fillScreen)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}
