/*
 * Converts BnContent to and from a JSON object of ten keys, mapping snake_case names such as
 * content_access_status and rendered_size to camelCase properties. Each value goes through an
 * adapter obtained from the given Moshi instance. title and type must be present and non-null,
 * while the other keys may be missing or null. fromJson records in mask0 whether push was read,
 * which picks between the direct constructor and a reflected one that applies the constructor's
 * default for push. toJson writes all ten keys in the order of options.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.fcm.Push
import java.lang.reflect.Constructor

class BnContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BnContent>() {
  /**
   * Position in this list is what selectName returns, so the when branches below depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "section", "type",
      "media", "content_access_status", "user_has_access", "rendered_size", "push", "params")

  private val nullableBnContentIdAdapter: JsonAdapter<BnContentId?> =
      moshi.adapter(BnContentId::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Built with Types so the adapter knows the list's element type; params uses the same pattern
   * with BnParam.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "section")

  private val nullableBnMediaAdapter: JsonAdapter<BnMedia?> =
      moshi.adapter(BnMedia::class.java, emptySet(), "media")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentAccessStatus")

  /**
   * javaObjectType requests the boxed Boolean, whose adapter accepts a JSON null instead of
   * failing as a primitive would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "userHasAccess")

  private val nullablePushAdapter: JsonAdapter<Push?> = moshi.adapter(Push::class.java,
      emptySet(), "push")

  private val nullableListOfBnParamAdapter: JsonAdapter<List<BnParam>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BnParam::class.java), emptySet(), "params")

  @Volatile
  private var constructorRef: Constructor<BnContent>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("BnContent").append(')') }

  override fun fromJson(reader: JsonReader): BnContent {
    var id: BnContentId? = null
    var title: String? = null
    var section: List<String>? = null
    var type: String? = null
    var media: BnMedia? = null
    var contentAccessStatus: String? = null
    var userHasAccess: Boolean? = null
    var renderedSize: String? = null
    var push: Push? = null
    var params: List<BnParam>? = null
    // Starts with every bit set; only bit 8 is ever cleared, matching push as the ninth
    // constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> id = this.nullableBnContentIdAdapter.fromJson(reader)
        1 -> {
          // A present-but-null title throws unexpectedNull here; a missing title is reported later
          // by missingProperty.
          title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        2 -> section = this.nullableListOfStringAdapter.fromJson(reader)
        3 -> type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        4 -> media = this.nullableBnMediaAdapter.fromJson(reader)
        5 -> contentAccessStatus = this.nullableStringAdapter.fromJson(reader)
        6 -> userHasAccess = this.nullableBooleanAdapter.fromJson(reader)
        7 -> renderedSize = this.nullableStringAdapter.fromJson(reader)
        8 -> {
          push = this.nullablePushAdapter.fromJson(reader)
          // -257 has every bit set except bit 8, so and-ing clears the push bit: -1 becomes -257.
          mask0 = mask0 and -257
        }
        9 -> params = this.nullableListOfBnParamAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when push appeared in the input, even as null, so every argument can be passed
    // explicitly.
    if (mask0 == -257) {

      return BnContent(
        id = id,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        section = section,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        media = media,
        contentAccessStatus = contentAccessStatus,
        userHasAccess = userHasAccess,
        renderedSize = renderedSize,
        push = push,
        params = params
      )
    }
    // The parameter types must match BnContent's constructor in order and type, followed by the
    // int mask and the marker, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor: Constructor<BnContent> = this.constructorRef ?:
        BnContent::class.java.getDeclaredConstructor(BnContentId::class.java, String::class.java,
        List::class.java, String::class.java, BnMedia::class.java, String::class.java,
        Boolean::class.javaObjectType, String::class.java, Push::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // mask0 still has bit 8 set here, so the constructor substitutes its default for push; the
    // trailing null fills the marker slot.
    return localConstructor.newInstance(
      id,
      title ?: throw Util.missingProperty("title", "title", reader),
      section,
      type ?: throw Util.missingProperty("type", "type", reader),
      media,
      contentAccessStatus,
      userHasAccess,
      renderedSize,
      push,
      params,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: BnContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.nullableBnContentIdAdapter.toJson(writer, value_.id)
    writer.name("title")
    this.stringAdapter.toJson(writer, value_.title)
    writer.name("section")
    this.nullableListOfStringAdapter.toJson(writer, value_.section)
    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)
    writer.name("media")
    this.nullableBnMediaAdapter.toJson(writer, value_.media)
    writer.name("content_access_status")
    this.nullableStringAdapter.toJson(writer, value_.contentAccessStatus)
    writer.name("user_has_access")
    this.nullableBooleanAdapter.toJson(writer, value_.userHasAccess)
    writer.name("rendered_size")
    this.nullableStringAdapter.toJson(writer, value_.renderedSize)
    writer.name("push")
    this.nullablePushAdapter.toJson(writer, value_.push)
    writer.name("params")
    this.nullableListOfBnParamAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}
