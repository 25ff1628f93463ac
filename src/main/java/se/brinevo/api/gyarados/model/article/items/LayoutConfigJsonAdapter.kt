/*
 * Converts LayoutConfig to and from a JSON object whose only recognised key is card, handing the
 * card value to a Card adapter that is fetched from Moshi when the adapter is constructed. Reading
 * fills one local and builds the object at the end, and writing always emits the card key.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LayoutConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LayoutConfig?>() {
    /**
     * selectName returns 0 for card and -1 for any other key, and the loop in fromJson branches on
     * those two results.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("card")
    private val nullableCardAdapter: JsonAdapter<Card?> = moshi.adapter<Card?>(Card::class.java,
        emptySet(), "card")

    override fun toString(): String {
        return StringBuilder(34).apply {
            append("GeneratedJsonAdapter(")
            append("LayoutConfig")
            append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): LayoutConfig {
        var card: Card? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If card appears more than once the last value wins, and if it never appears card
            // stays null.
            when (reader.selectName(options)) {
                0 -> {
                    card = nullableCardAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LayoutConfig(
            card = card
        )
    }

    override fun toJson(writer: JsonWriter, value_: LayoutConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("card")
        nullableCardAdapter.toJson(writer, value_.card)
        writer.endObject()
    }
}
