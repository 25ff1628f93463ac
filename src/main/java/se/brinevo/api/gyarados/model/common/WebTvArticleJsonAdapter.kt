/*
 * Converts WebTvArticle objects to and from JSON with Moshi. fromJson walks the object once,
 * matching each key by index against a fixed option list and holding values in locals, then builds
 * the article from them. toJson writes the same fourteen keys back in that order. A required
 * property fails as soon as its adapter returns null, and again at the end if it never appeared.
 * The only state kept between calls is the per-property adapters and a cached reflective
 * constructor.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.common.settings.WebTvSettings
import java.lang.reflect.Constructor

class WebTvArticleJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvArticle>() {
  /**
   * The index of each name here is the number selectName returns and the when branch in fromJson
   * that handles it, so reordering this list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("linkUrl", "headline",
      "subHeadline", "isLive", "isPremium", "image", "publishDateFormatted", "duration",
      "durationFormatted", "isVR", "videoStreams", "isNativeAd", "settings", "autoplay")

  /**
   * One adapter serves every non-null String property (linkUrl, headline, publishDate); the last
   * argument is the property name handed to Moshi.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "linkUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subHeadline")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isLive")

  private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java,
      emptySet(), "image")

  /**
   * The boxed Int type lets duration stay null when the JSON has null or no value.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "duration")

  private val listOfVideoStreamAdapter: JsonAdapter<List<VideoStream>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, VideoStream::class.java), emptySet(),
      "videoStreams")

  private val webTvSettingsAdapter: JsonAdapter<WebTvSettings> = moshi.adapter(
      WebTvSettings::class.java, emptySet(), "settings")

  /**
   * Kotlin's defaults constructor is looked up by reflection on first need and then reused.
   * Volatile makes a value stored by one thread visible to others, and a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<WebTvArticle>? = null

  /**
   * Capacity 34 matches the result exactly: 21 characters of prefix, 12 for the type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("WebTvArticle").append(')')
  }

  override fun fromJson(reader: JsonReader): WebTvArticle {
    // Each property is held as nullable so that an absent key can be told apart from a value. Only
    // isPremium starts non-null, because it has a constructor default.
    var linkUrl: String? = null
    var headline: String? = null
    var subHeadline: String? = null
    var isLive: Boolean? = null
    var isPremium: Boolean? = false
    var image: ImageInfo? = null
    var publishDate: String? = null
    var duration: Int? = null
    var durationFormatted: String? = null
    var isVR: Boolean? = null
    var videoStreams: List<VideoStream>? = null
    var isNativeAd: Boolean? = null
    var settings: WebTvSettings? = null
    var autoplay: Boolean? = null
    // One bit per constructor parameter, all set at first (-1). A set bit tells the defaults
    // constructor to use the Kotlin default for that parameter.
    var mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          // A null result for a required property fails at once with unexpectedNull, naming both
          // the property and the JSON key.
          linkUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("linkUrl", "linkUrl",
              reader)
        }
        1 -> {
          headline = stringAdapter.fromJson(reader) ?: throw unexpectedNull("headline", "headline",
              reader)
        }
        // Nullable properties accept null and stay null when absent.
        2 -> subHeadline = nullableStringAdapter.fromJson(reader)
        3 -> {
          isLive = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isLive", "isLive",
              reader)
        }
        // isPremium is constructor parameter index 4, so its bit is 1 shl 4 = 0x10.
        4 -> {
          isPremium = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isPremium",
              "isPremium", reader)

          // isPremium has a default value; clear its bit to mark it as present
          mask = mask and 0x10.inv()
        }
        5 -> {
          image = imageInfoAdapter.fromJson(reader) ?: throw unexpectedNull("image", "image",
              reader)
        }
        6 -> {
          // The JSON key publishDateFormatted fills the publishDate property, and errors name
          // both.
          publishDate = stringAdapter.fromJson(reader) ?: throw unexpectedNull("publishDate",
              "publishDateFormatted", reader)
        }
        7 -> duration = nullableIntAdapter.fromJson(reader)
        8 -> durationFormatted = nullableStringAdapter.fromJson(reader)
        9 -> {
          isVR = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isVR", "isVR", reader)
        }
        10 -> {
          videoStreams = listOfVideoStreamAdapter.fromJson(reader)
              ?: throw unexpectedNull("videoStreams", "videoStreams", reader)
        }
        11 -> {
          isNativeAd = booleanAdapter.fromJson(reader)
              ?: throw unexpectedNull("isNativeAd", "isNativeAd", reader)
        }
        12 -> {
          settings = webTvSettingsAdapter.fromJson(reader) ?: throw unexpectedNull("settings",
              "settings", reader)
        }
        13 -> {
          autoplay = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("autoPlay", "autoplay",
              reader)
        }
        -1 -> {
          // For unknown keys both name and value are consumed, so the reader stays positioned at
          // the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFEF is -1 with only bit 4 cleared, meaning isPremium was present. Every parameter
    // then has a real value and the primary constructor can be called directly. Otherwise
    // isPremium was absent and its default must come from the defaults constructor.
    if (mask == 0xFFFFFFEF.toInt()) {
      // Required properties never seen in the object fail here with missingProperty.
      return WebTvArticle(linkUrl = linkUrl ?: throw missingProperty("linkUrl", "linkUrl", reader),
          headline = headline ?: throw missingProperty("headline", "headline",
          reader), subHeadline = subHeadline, isLive = isLive ?: throw missingProperty("isLive",
          "isLive", reader), isPremium = isPremium ?: false, image = image ?: throw
      missingProperty("image", "image", reader), publishDate = publishDate ?: throw
      missingProperty("publishDate", "publishDateFormatted", reader), duration = duration,
          durationFormatted = durationFormatted, isVR = isVR ?: throw missingProperty("isVR", "isVR",
          reader), videoStreams = videoStreams ?: throw missingProperty("videoStreams",
          "videoStreams", reader), isNativeAd = isNativeAd ?: throw
      missingProperty("isNativeAd", "isNativeAd", reader), settings = settings ?: throw
      missingProperty("settings", "settings", reader), autoPlay = autoplay ?: throw
      missingProperty("autoPlay", "autoplay", reader))
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The parameter list is the fourteen properties in constructor order, followed by the Int
        // mask and the marker type that Kotlin's defaults constructor takes.
        localConstructor = (WebTvArticle::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, java.lang.Boolean.TYPE,
            java.lang.Boolean.TYPE, ImageInfo::class.java, String::class.java, Int::class.javaObjectType,
            String::class.java, java.lang.Boolean.TYPE, List::class.java, java.lang.Boolean.TYPE,
            WebTvSettings::class.java, java.lang.Boolean.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        })
      }
      // isPremium is passed as its false placeholder; with its mask bit still set, the constructor
      // ignores it and applies the declared default. The trailing null fills the marker parameter.
      return localConstructor!!.newInstance(linkUrl ?: throw missingProperty("linkUrl", "linkUrl",
          reader), headline ?: throw missingProperty("headline", "headline", reader), subHeadline,
          isLive ?: throw missingProperty("isLive", "isLive", reader), isPremium, image ?:
          throw missingProperty("image", "image", reader), publishDate ?: throw
          missingProperty("publishDate", "publishDateFormatted", reader), duration,
          durationFormatted, isVR ?: throw missingProperty("isVR", "isVR", reader), videoStreams ?:
          throw missingProperty("videoStreams", "videoStreams", reader), isNativeAd ?: throw
          missingProperty("isNativeAd", "isNativeAd", reader), settings ?: throw
          missingProperty("settings", "settings", reader), autoplay ?: throw
          missingProperty("autoPlay", "autoplay", reader), mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: WebTvArticle?) {
    // Null is rejected; callers that want null output must wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the options order, with publishDate under publishDateFormatted and
    // autoPlay under autoplay, so the output reads back through fromJson.
    writer.beginObject()
    writer.name("linkUrl")
    stringAdapter.toJson(writer, value.linkUrl)
    writer.name("headline")
    stringAdapter.toJson(writer, value.headline)
    writer.name("subHeadline")
    // Whether a null subHeadline, duration or durationFormatted keeps its key depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.subHeadline)
    writer.name("isLive")
    booleanAdapter.toJson(writer, value.isLive)
    writer.name("isPremium")
    booleanAdapter.toJson(writer, value.isPremium)
    writer.name("image")
    imageInfoAdapter.toJson(writer, value.image)
    writer.name("publishDateFormatted")
    stringAdapter.toJson(writer, value.publishDate)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value.duration)
    writer.name("durationFormatted")
    nullableStringAdapter.toJson(writer, value.durationFormatted)
    writer.name("isVR")
    booleanAdapter.toJson(writer, value.isVR)
    writer.name("videoStreams")
    listOfVideoStreamAdapter.toJson(writer, value.videoStreams)
    writer.name("isNativeAd")
    booleanAdapter.toJson(writer, value.isNativeAd)
    writer.name("settings")
    webTvSettingsAdapter.toJson(writer, value.settings)
    writer.name("autoplay")
    booleanAdapter.toJson(writer, value.autoPlay)
    writer.endObject()
  }
}
