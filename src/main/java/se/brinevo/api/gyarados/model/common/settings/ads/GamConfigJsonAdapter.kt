/*
 * Converts GamConfig to and from a JSON object with Moshi, using one string adapter and one map
 * adapter created once in the constructor. fromJson matches names by their position in options,
 * skips unknown ones, and builds the object only after the closing brace. Unlike the optional list
 * in DfpConfig, both properties here are required.
 */
package se.brinevo.api.gyarados.model.common.settings.ads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GamConfigJsonAdapter(moshi: Moshi) : JsonAdapter<GamConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "url",
            "params"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "url")

    /**
     * The Map<String, String> runtime type serves the Map<String, String?> property, because
     * Kotlin nullability is not part of this Java type.
     */
    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(), "params")

    override fun toString(): String {
        return StringBuilder(31).run {
            append("GeneratedJsonAdapter(").append("GamConfig").append(')')
            return toString()
        }
    }

    override fun fromJson(reader: JsonReader): GamConfig {
        var url: String? = null
        var params: Map<String, String?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for url or params fails at once with unexpectedNull, while an absent
                // name fails with missingProperty after the loop.
                0 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> params = mapOfStringNullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("params", "params", reader)
            }
        }
        reader.endObject()
        return GamConfig(
                url = url?: throw Util.missingProperty("url", "url", reader),
                params = params ?: throw Util.missingProperty("params", "params", reader)
        )
    }

    /**
     * Always writes url before params, matching the order in options.
     */
    override fun toJson(writer: JsonWriter, config: GamConfig?) {
        if (config == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, config.url)
        writer.name("params")
        mapOfStringNullableStringAdapter.toJson(writer, config.params)
        writer.endObject()
    }
}
