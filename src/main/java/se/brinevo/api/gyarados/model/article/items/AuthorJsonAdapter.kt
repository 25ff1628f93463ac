/*
 * Converts Author to and from a JSON object with keys "name", "email" and "image". Fields are
 * collected into locals during the key loop, and the object is built only after the closing brace.
 * At that point a name or image that is still null throws a missing-property error. Unknown keys
 * are skipped.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ImageInfo

class AuthorJsonAdapter(moshi: Moshi) : JsonAdapter<Author>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "email", "image")

    /**
     * There are two String adapters because name must reject null while email accepts it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "email")

    private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter(ImageInfo::class.java,
            emptySet(), "image")

    override fun toString(): String = "GeneratedJsonAdapter(${"Author"})"

    /**
     * For {"name":"A","image":{…}} the result has email null. For {"name":null,…} an
     * unexpected-null error is thrown at once.
     */
    override fun fromJson(reader: JsonReader): Author {
        var name: String? = null
        var email: String? = null
        var image: ImageInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                // Absent and explicit null give the same result: email stays null.
                1 -> email = nullableStringAdapter.fromJson(reader)
                2 -> {
                    image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                            "image", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped along with the name so that nested unknown content does
                    // not throw off the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Author(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            email = email,
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    /**
     * Keys are written in a fixed order: name, email, image.
     */
    override fun toJson(writer: JsonWriter, value: Author?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("image")
        imageInfoAdapter.toJson(writer, value.image)
        writer.endObject()
    }
}
