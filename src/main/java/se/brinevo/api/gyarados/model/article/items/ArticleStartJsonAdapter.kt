/*
 * Reads and writes ArticleStart as a JSON object with the nullable keys "type" and "tracking".
 * fromJson walks the object once and records in a bit mask which keys appeared. It then calls the
 * primary constructor when both keys were present. Otherwise it uses a cached reflective
 * constructor that gives absent properties the class's defaults.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

class ArticleStartJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleStart>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "tracking")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "type")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter<ContentTracking?>(ContentTracking::class.java, emptySet(), "tracking")

  @Volatile
  private var constructorRef: Constructor<ArticleStart>? = null

  /**
   * 34 is the exact length of "GeneratedJsonAdapter(ArticleStart)".
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ArticleStart").append(')')
  }

  override fun fromJson(reader: JsonReader): ArticleStart {
    var type: String? = null
    var tracking: ContentTracking? = null
    // Every bit starts set, and a set bit means the property was absent and gets its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          type = this.nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears bit 0, so the null replaces the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          tracking = this.nullableContentTrackingAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask is 0xfffffffc only when both bits 0 and 1 are cleared. With only "type" present it
    // stays 0xfffffffe, so tracking gets its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return ArticleStart(
          type = type,
          tracking = tracking
      )
    } else {
      val localConstructor: Constructor<ArticleStart>? = this.constructorRef
      val constructor: Constructor<ArticleStart> = localConstructor ?: ArticleStart::class.java.getDeclaredConstructor(String::class.java, ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return constructor.newInstance(type, tracking, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ArticleStart?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    this.nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}
