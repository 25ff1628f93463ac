/*
 * Reads and writes ArticleEnd as JSON for Moshi, where both fields may be null. fromJson records
 * which keys appeared in a bit mask. When both keys appeared it calls the constructor directly.
 * Otherwise it uses the Kotlin default-argument constructor, found by reflection, so that omitted
 * fields take their declared defaults.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.ContentTracking

class ArticleEndJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleEnd>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "tracking")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableContentTrackingAdapter: JsonAdapter<ContentTracking?> =
      moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

  @Volatile
  private var constructorRef: Constructor<ArticleEnd>? = null

  override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(").append("ArticleEnd")
      .append(')').toString()

  override fun fromJson(reader: JsonReader): ArticleEnd {
    var type: String? = null
    var tracking: ContentTracking? = null
    reader.beginObject()
    // Starts with every bit set. Bit 0 is cleared when type is read and bit 1 when tracking is
    // read, whether the value is null or not.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          tracking = nullableContentTrackingAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A value of -4 means both low bits are clear, so both keys appeared and no defaults are
    // needed. For example, if only tracking is present the mask is -3, which takes the reflective
    // path.
    return if (mask0 == -4) {
      ArticleEnd(
          type = type,
          tracking = tracking
      )
    } else {
      // The constructor is looked up once and cached in a volatile field; a race only repeats the
      // lookup.
      val localConstructor = this.constructorRef ?:
          ArticleEnd::class.java.getDeclaredConstructor(String::class.java,
          ContentTracking::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      localConstructor.newInstance(
          type,
          tracking,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ArticleEnd?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("tracking")
    nullableContentTrackingAdapter.toJson(writer, value_.tracking)
    writer.endObject()
  }
}
