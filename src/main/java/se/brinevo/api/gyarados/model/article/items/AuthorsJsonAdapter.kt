/*
 * Converts Authors to and from a JSON object with one required "items" array. Each element passes
 * through the Author adapter, so every author must itself carry a name and an image.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AuthorsJsonAdapter(moshi: Moshi) : JsonAdapter<Authors>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * Elements are read with Author's adapter, so an author without a name or image makes the
     * whole list fail.
     */
    private val listOfAuthorAdapter: JsonAdapter<List<Author>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Author::class.java), emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(${"Authors"})"

    override fun fromJson(reader: JsonReader): Authors {
        var items: List<Author>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null array throws, but an empty array gives an empty list.
                    items = listOfAuthorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                            "items", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the "items" key is absent, a missing-property error is thrown.
        return Authors(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Authors?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfAuthorAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
