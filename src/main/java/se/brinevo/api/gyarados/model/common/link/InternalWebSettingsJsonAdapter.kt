/*
 * Converts InternalWebSettings to and from a JSON object with two optional string-list keys, using
 * one list adapter for both. Reading uses a bitmask to record which keys appeared. If both did, it
 * calls the plain constructor; otherwise it calls a cached default-argument constructor found by
 * reflection. Writing always emits both keys.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class InternalWebSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<InternalWebSettings>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("allowedNavigations", "excludedHistoryPaths")

    /**
     * Built once for the parameterized List<String> type and used for both keys, so a JSON null or
     * a list of strings is accepted for either one.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "allowedNavigations",
        )

    @Volatile
    private var constructorRef: Constructor<InternalWebSettings>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "InternalWebSettings" + ")"

    override fun fromJson(reader: JsonReader): InternalWebSettings {
        var allowedNavigations: List<String>? = null
        var excludedHistoryPaths: List<String>? = null
        // Bit 0 marks allowedNavigations and bit 1 marks excludedHistoryPaths. A key's bit is
        // cleared when the key is read, even when its value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { allowedNavigations = nullableListOfStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000001.inv() }
                1 -> { excludedHistoryPaths = nullableListOfStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000002.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both bits were cleared. Example: JSON with only excludedHistoryPaths
        // leaves mask0 at 0xFFFFFFFE, so the else branch runs and allowedNavigations gets its
        // declared default of null.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return InternalWebSettings(
                allowedNavigations = allowedNavigations,
                excludedHistoryPaths = excludedHistoryPaths,
            )
        } else {
            val localConstructor = constructorRef ?: InternalWebSettings::class.java.getDeclaredConstructor(
                List::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // The trailing null fills the marker parameter, and the mask tells the constructor
            // which parameters take their defaults.
            return localConstructor.newInstance(allowedNavigations, excludedHistoryPaths, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: InternalWebSettings?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("allowedNavigations"); nullableListOfStringAdapter.toJson(writer, value_.allowedNavigations)
        writer.name("excludedHistoryPaths"); nullableListOfStringAdapter.toJson(writer, value_.excludedHistoryPaths)
        writer.endObject()
    }
}
