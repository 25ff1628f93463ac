/*
 * Parses and writes SearchPage JSON objects with Moshi. Construction fetches one adapter per field
 * type from the Moshi instance. fromJson gathers fields into nullable locals in whatever key order
 * they arrive, then builds SearchPage. toJson writes all four keys in a fixed order. search and
 * searchResult are required, while emptyText and emptyIcon may be absent or null.
 */
package se.brinevo.api.gyarados.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util


import se.brinevo.api.gyarados.model.tag.TagPageTeaser

class SearchPageJsonAdapter(moshi: Moshi) : JsonAdapter<SearchPage>() {
    /**
     * Positions 0 to 3 map to the when branches in fromJson, so reordering these names would route
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("search", "searchResult", "emptyText", "emptyIcon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "search")

    /**
     * Types.newParameterizedType builds the List<TagPageTeaser> type so that Moshi resolves an
     * adapter that also decodes each element.
     */
    private val listOfTagPageTeaserAdapter: JsonAdapter<List<TagPageTeaser>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TagPageTeaser::class.java), emptySet(),
            "searchResult")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "emptyText")

    private val nullableEmptyIconAdapter: JsonAdapter<EmptyIcon?> =
            moshi.adapter(EmptyIcon::class.java, emptySet(), "emptyIcon")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SearchPage").append(')')
    }

    override fun fromJson(reader: JsonReader): SearchPage {
        var search: String? = null
        var searchResult: List<TagPageTeaser>? = null
        var emptyText: String? = null
        var emptyIcon: EmptyIcon? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here with unexpectedNull,
                // unlike a missing key, which fails later with missingProperty.
                0 -> search = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("search", "search", reader)
                1 -> searchResult = listOfTagPageTeaserAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("searchResult", "searchResult", reader)
                2 -> emptyText = nullableStringAdapter.fromJson(reader)
                3 -> emptyIcon = nullableEmptyIconAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their entire value, including nested
                    // objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required locals that are still null were never present. For example, {"searchResult":[]}
        // throws missingProperty for search, while emptyText and emptyIcon simply stay null.
        return SearchPage(
                search = search ?: throw Util.missingProperty("search", "search", reader),
                searchResult = searchResult ?: throw Util.missingProperty("searchResult", "searchResult", reader),
                emptyText = emptyText,
                emptyIcon = emptyIcon
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The emptyText and emptyIcon keys are written even when their values are null.
        writer.beginObject()
        writer.name("search")
        stringAdapter.toJson(writer, value_.search)
        writer.name("searchResult")
        listOfTagPageTeaserAdapter.toJson(writer, value_.searchResult)
        writer.name("emptyText")
        nullableStringAdapter.toJson(writer, value_.emptyText)
        writer.name("emptyIcon")
        nullableEmptyIconAdapter.toJson(writer, value_.emptyIcon)
        writer.endObject()
    }
}
