/*
 * Reads and writes FeatureList as an object with one required features array. Moshi's list adapter
 * handles the array and turns each element into a Feature. Unknown keys are skipped. A missing key
 * and an explicit null both raise errors, but an empty array gives an empty list.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeatureListJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("features")

    /**
     * The parameterized List<Feature> type makes Moshi build a collection adapter that delegates
     * each element to Feature's adapter.
     */
    private val listOfFeatureAdapter: JsonAdapter<List<Feature>> =
       moshi.adapter(Types.newParameterizedType(List::class.java, Feature::class.java), emptySet(),
       "features")

    override fun toString(): String = "GeneratedJsonAdapter(${"FeatureList"})"

    override fun fromJson(reader: JsonReader): FeatureList {
        var features: List<Feature>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> features = listOfFeatureAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("features", "features", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // features is null here only if the key never appeared, because an explicit null already
        // threw inside the loop.
        return FeatureList(
            features = features ?: throw Util.missingProperty("features", "features", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FeatureList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("features")
        listOfFeatureAdapter.toJson(writer, value.features)
        writer.endObject()
    }
}
