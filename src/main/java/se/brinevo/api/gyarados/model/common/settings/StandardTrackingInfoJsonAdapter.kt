/*
 * Converts between JSON objects and StandardTrackingInfo for Moshi. The Moshi instance passed to
 * the constructor supplies four delegate adapters: nullable String, Boolean, List<String> and Int.
 * fromJson reads one object, matches each key to its index in options, and sends the value to the
 * matching delegate; keys it does not recognise are skipped. toJson writes all fifteen keys in a
 * fixed order and lets the delegates encode each value. The order of the names in options must
 * stay in step with the numbered branches in fromJson.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StandardTrackingInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StandardTrackingInfo>() {
  /**
   * selectName returns a name's position in this list, so inserting or reordering a name here
   * moves every branch index in fromJson after it; "sections" at index 5 feeds pageLevels.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentId", "pageName",
      "title", "isPremium", "contentType", "sections", "linkUrl", "publishDate",
      "publishDateDatepartSweden", "publishDateTimepartSweden", "socialMediaImage",
      "numberOfVideos", "sourceType", "authors", "topics")

  /**
   * One instance is shared by all ten String properties, even though it is requested under the
   * name contentId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentId")

  /**
   * The boxed java.lang.Boolean type lets a JSON null come back as null instead of failing, as the
   * primitive boolean adapter would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isPremium")

  /**
   * The parameterized List<String> type makes each element read as a string; the adapter is shared
   * by sections, authors and topics.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "pageLevels")

  /**
   * The boxed Integer adapter reads null as null; a fractional number such as 2.5 fails instead of
   * being truncated.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "numberOfVideos")

  /**
   * The capacity 42 is the exact length of the resulting string: 21 + 20 + 1 characters.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StandardTrackingInfo").append(')') }

  /**
   * Every local starts as null and nothing is required, so {} yields an instance with all
   * properties null. If a key appears twice, the later value wins.
   */
  override fun fromJson(reader: JsonReader): StandardTrackingInfo {
    var contentId: String? = null
    var pageName: String? = null
    var title: String? = null
    var isPremium: Boolean? = null
    var contentType: String? = null
    var pageLevels: List<String>? = null
    var linkUrl: String? = null
    var publishDate: String? = null
    var publishDateDatepartSweden: String? = null
    var publishDateTimepartSweden: String? = null
    var socialMediaImage: String? = null
    var numberOfVideos: Int? = null
    var sourceType: String? = null
    var authors: List<String>? = null
    var topics: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> contentId = nullableStringAdapter.fromJson(reader)
        1 -> pageName = nullableStringAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> isPremium = nullableBooleanAdapter.fromJson(reader)
        4 -> contentType = nullableStringAdapter.fromJson(reader)
        5 -> pageLevels = nullableListOfStringAdapter.fromJson(reader)
        6 -> linkUrl = nullableStringAdapter.fromJson(reader)
        7 -> publishDate = nullableStringAdapter.fromJson(reader)
        8 -> publishDateDatepartSweden = nullableStringAdapter.fromJson(reader)
        9 -> publishDateTimepartSweden = nullableStringAdapter.fromJson(reader)
        10 -> socialMediaImage = nullableStringAdapter.fromJson(reader)
        11 -> numberOfVideos = nullableIntAdapter.fromJson(reader)
        12 -> sourceType = nullableStringAdapter.fromJson(reader)
        13 -> authors = nullableListOfStringAdapter.fromJson(reader)
        14 -> topics = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key's whole value is discarded, including any nested object or array, so
          // extra fields in the payload do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject has confirmed the JSON object closed properly.
    return StandardTrackingInfo(
        contentId = contentId,
        pageName = pageName,
        title = title,
        isPremium = isPremium,
        contentType = contentType,
        pageLevels = pageLevels,
        linkUrl = linkUrl,
        publishDate = publishDate,
        publishDateDatepartSweden = publishDateDatepartSweden,
        publishDateTimepartSweden = publishDateTimepartSweden,
        socialMediaImage = socialMediaImage,
        numberOfVideos = numberOfVideos,
        sourceType = sourceType,
        authors = authors,
        topics = topics,
    )
  }

  /**
   * Keys are written in the same order as options. Whether a null property appears as null or is
   * left out depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: StandardTrackingInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentId")
    nullableStringAdapter.toJson(writer, value.contentId)
    writer.name("pageName")
    nullableStringAdapter.toJson(writer, value.pageName)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("isPremium")
    nullableBooleanAdapter.toJson(writer, value.isPremium)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value.contentType)
    // pageLevels goes out under "sections", the same key it is read from, so a write followed by a
    // read keeps the value.
    writer.name("sections")
    nullableListOfStringAdapter.toJson(writer, value.pageLevels)
    writer.name("linkUrl")
    nullableStringAdapter.toJson(writer, value.linkUrl)
    writer.name("publishDate")
    nullableStringAdapter.toJson(writer, value.publishDate)
    writer.name("publishDateDatepartSweden")
    nullableStringAdapter.toJson(writer, value.publishDateDatepartSweden)
    writer.name("publishDateTimepartSweden")
    nullableStringAdapter.toJson(writer, value.publishDateTimepartSweden)
    writer.name("socialMediaImage")
    nullableStringAdapter.toJson(writer, value.socialMediaImage)
    writer.name("numberOfVideos")
    nullableIntAdapter.toJson(writer, value.numberOfVideos)
    writer.name("sourceType")
    nullableStringAdapter.toJson(writer, value.sourceType)
    writer.name("authors")
    nullableListOfStringAdapter.toJson(writer, value.authors)
    writer.name("topics")
    nullableListOfStringAdapter.toJson(writer, value.topics)
    writer.endObject()
  }
}
