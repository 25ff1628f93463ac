/*
 * Converts HtmlTag to and from JSON with the keys type, text, entities and textAlignment. fromJson
 * collects values into locals and requires type and text; entities may be null or absent, and
 * textAlignment is optional. An Int mask records whether textAlignment was seen. If it was, the
 * constructor is called directly. If not, a Kotlin default-arguments constructor is looked up by
 * reflection, cached in constructorRef, and called with the mask so that HtmlTag supplies
 * textAlignment itself.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import java.lang.reflect.Constructor

class HtmlTagJsonAdapter(moshi: Moshi) : JsonAdapter<HtmlTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "text",
        "entities",
        "textAlignment")


    private val typeAdapter: JsonAdapter<HtmlTag.Type> =
        moshi.adapter(HtmlTag.Type::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableListOfTextEntityAdapter: JsonAdapter<List<TextEntity>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TextEntity::class.java),
            emptySet(), "entities")

    private val textAlignmentAdapter: JsonAdapter<StyledText.TextAlignment> =
        moshi.adapter(StyledText.TextAlignment::class.java, emptySet(), "textAlignment")

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("HtmlTag").append(')') }

    /**
     * Holds the reflected constructor after its first lookup. It is volatile so that a reference
     * stored by one thread is seen by others, though two threads arriving at once may each do the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<HtmlTag>? = null

    override fun fromJson(reader: JsonReader): HtmlTag {
        var type: HtmlTag.Type? = null
        var text: String? = null
        var entities: List<TextEntity>? = null
        var textAlignment: StyledText.TextAlignment? = null
        // Starts with every bit set, and set bits tell the default-arguments constructor which
        // parameters to fill with defaults. Only bit 3 (textAlignment) is ever cleared here.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                2 -> entities = nullableListOfTextEntityAdapter.fromJson(reader)

                3 -> {
                    // A JSON null for textAlignment is an error, not a request for the default;
                    // only leaving the key out gives the default.
                    textAlignment = textAlignmentAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("textAlignment", "textAlignment", reader)
                    // Bit 3 cleared: textAlignment was present, so its default is not needed
                    mask = mask and 0xfffffff7.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff7 is -9, the mask with only bit 3 cleared. For example, an object holding only
        // type and text leaves mask at -1, so it takes the reflective branch with textAlignment
        // passed as null and bit 3 still set.
        return if (mask == 0xfffffff7.toInt()) {
            @Suppress("UNCHECKED_CAST")
            HtmlTag(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                entities = entities,
                textAlignment = textAlignment as StyledText.TextAlignment
            )
        } else {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val localConstructor: Constructor<HtmlTag> = this.constructorRef ?:
            HtmlTag::class.java.getDeclaredConstructor(HtmlTag.Type::class.java, String::class.java,
                    List::class.java, StyledText.TextAlignment::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The last two arguments are the mask and a null for the marker parameter that
            // identifies the default-arguments constructor.
            localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                text ?: throw Util.missingProperty("text", "text", reader), entities, textAlignment,
                mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: HtmlTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("entities")
        nullableListOfTextEntityAdapter.toJson(writer, value_.entities)
        writer.name("textAlignment")
        textAlignmentAdapter.toJson(writer, value_.textAlignment)
        writer.endObject()
    }
}
