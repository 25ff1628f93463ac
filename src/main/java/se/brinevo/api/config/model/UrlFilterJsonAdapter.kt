/*
 * Converts UrlFilter to and from JSON, with allow as a required list and deny as an optional list.
 * Both lists hold UrlFilterItem values decoded by that type's own adapter through Moshi. fromJson
 * gathers both lists while scanning the object and checks for a missing allow only after the
 * closing brace. toJson writes allow first, then deny.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [UrlFilter].
 */
class UrlFilterJsonAdapter(moshi: Moshi) : JsonAdapter<UrlFilter>() {
    private val options: JsonReader.Options = JsonReader.Options.of("allow", "deny")
    /**
     * Has the same element type as the deny adapter but is kept separate because allow may not be
     * null; fromJson rejects a JSON null for it.
     */
    private val listOfUrlFilterItemAdapter: JsonAdapter<List<UrlFilterItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                UrlFilterItem::class.java,
            ),
            emptySet(),
            "allow",
        )
    private val nullableListOfUrlFilterItemAdapter: JsonAdapter<List<UrlFilterItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                UrlFilterItem::class.java,
            ),
            emptySet(),
            "deny",
        )

    /**
     * Capacity 31 covers the 21-character prefix, the 9-character name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("UrlFilter").append(')')
    }

    override fun fromJson(reader: JsonReader): UrlFilter {
        var allow: List<UrlFilterItem>? = null
        var deny: List<UrlFilterItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for allow fails at once, while an empty array is accepted
                    // as an empty list.
                    allow =
                        listOfUrlFilterItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "allow",
                            "allow",
                            reader,
                        )
                }

                1 -> {
                    deny = nullableListOfUrlFilterItemAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Example: {"deny": []} fails here because allow never appeared, whereas {"allow": []}
        // yields an empty allow list and a null deny.
        return UrlFilter(
            allow = allow ?: throw Util.missingProperty("allow", "allow", reader),
            deny = deny,
        )
    }

    override fun toJson(writer: JsonWriter, value: UrlFilter?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("allow")
        listOfUrlFilterItemAdapter.toJson(writer, value.allow)
        writer.name("deny")
        // A null deny is passed on as a JSON null, and whether the key is written depends on the
        // writer's serializeNulls setting.
        nullableListOfUrlFilterItemAdapter.toJson(writer, value.deny)
        writer.endObject()
    }
}
