/*
 * Converts ArticleBodyImage to and from a JSON object, handing each field to an adapter taken from
 * the Moshi instance once, at construction. Reading gathers fields into locals in whatever order
 * the keys arrive, then builds the object after the closing brace. Writing emits all five keys in
 * a fixed order. Two JSON names differ from the property names: "authorLabel" fills label and
 * "preferredFormat" fills preferredAspectRatio.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo

class ArticleBodyImageJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleBodyImage>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the when
     * branches in fromJson (0 is image, 4 is preferredFormat).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "authorName",
            "authorLabel", "text", "preferredFormat")

    private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java,
            emptySet(), "image")

    /**
     * The one nullable String adapter is shared by authorName, label and text, so JSON null leaves
     * each of them null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "authorName")

    private val nullableAspectRatioAdapter: JsonAdapter<AspectRatio?> = moshi.adapter(AspectRatio::class.java,
            emptySet(), "preferredAspectRatio")

    override fun toString(): String = "GeneratedJsonAdapter(${"ArticleBodyImage"})"

    /**
     * A repeated key overwrites the earlier value. For {"image":{…},"authorLabel":"Photo","x":1},
     * label becomes "Photo", "x" is skipped, and the other optional fields stay null.
     */
    override fun fromJson(reader: JsonReader): ArticleBodyImage {
        var image: ImageInfo? = null
        var authorName: String? = null
        var label: String? = null
        var text: String? = null
        var preferredAspectRatio: AspectRatio? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for image fails at once with a JsonDataException, instead
                    // of waiting for the missing-property check.
                    image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                            "image", reader)
                }
                1 -> authorName = nullableStringAdapter.fromJson(reader)
                2 -> label = nullableStringAdapter.fromJson(reader)
                3 -> text = nullableStringAdapter.fromJson(reader)
                4 -> preferredAspectRatio = nullableAspectRatioAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown value is skipped whole, including nested objects or arrays, so
                    // the reader stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The image local is still null only when the key never appeared, and that case throws a
        // missing-property error.
        return ArticleBodyImage(
            image = image ?: throw Util.missingProperty("image", "image", reader),
            authorName = authorName,
            label = label,
            text = text,
            preferredAspectRatio = preferredAspectRatio
        )
    }

    /**
     * Whether a null optional field is written as null or left out depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ArticleBodyImage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("image")
        imageInfoAdapter.toJson(writer, value.image)
        writer.name("authorName")
        nullableStringAdapter.toJson(writer, value.authorName)
        writer.name("authorLabel")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("preferredFormat")
        nullableAspectRatioAdapter.toJson(writer, value.preferredAspectRatio)
        writer.endObject()
    }
}
