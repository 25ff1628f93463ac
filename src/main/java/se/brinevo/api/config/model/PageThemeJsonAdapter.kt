/*
 * Converts a PageTheme to and from a JSON object with the keys id, urlFilter, header and content,
 * passing each one to the adapter Moshi supplies for that field's type. Reading accepts the keys
 * in any order and skips unknown ones. Each of the four keys must be present and non-null, or a
 * Util error naming the property is thrown. Writing emits all four keys in a fixed order.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PageThemeJsonAdapter(moshi: Moshi) : JsonAdapter<PageTheme>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "urlFilter", "header", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val urlFilterAdapter: JsonAdapter<UrlFilter> = moshi.adapter(UrlFilter::class.java, emptySet(), "urlFilter")

    private val headerThemeAdapter: JsonAdapter<HeaderTheme> =
        moshi.adapter(HeaderTheme::class.java, emptySet(), "header")

    private val contentThemeAdapter: JsonAdapter<ContentTheme> =
        moshi.adapter(ContentTheme::class.java, emptySet(), "content")

    override fun toString(): String = "GeneratedJsonAdapter(PageTheme)"

    override fun fromJson(reader: JsonReader): PageTheme {
        reader.beginObject()
        var id: String? = null
        var urlFilter: UrlFilter? = null
        var header: HeaderTheme? = null
        var content: ContentTheme? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here, while an absent key fails
                // later at construction, so the two cases produce different error messages.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> urlFilter = urlFilterAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "urlFilter",
                    "urlFilter",
                    reader
                )

                2 -> header = headerThemeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("header", "header", reader)
                3 -> content =
                    contentThemeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)

                -1 -> {
                    // Unknown keys are skipped together with their whole value, including nested
                    // objects, so extra fields in the JSON do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PageTheme(
            id ?: throw Util.missingProperty("id", "id", reader),
            urlFilter ?: throw Util.missingProperty("urlFilter", "urlFilter", reader),
            header ?: throw Util.missingProperty("header", "header", reader),
            content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PageTheme?) {
        // Callers that may hold a null PageTheme must use nullSafe(), because this adapter never
        // writes a JSON null for the whole object.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("urlFilter")
        urlFilterAdapter.toJson(writer, value_.urlFilter)
        writer.name("header")
        headerThemeAdapter.toJson(writer, value_.header)
        writer.name("content")
        contentThemeAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
