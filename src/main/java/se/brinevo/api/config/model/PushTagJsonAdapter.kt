/*
 * Converts PushTag values to and from JSON objects with Moshi. It maps the JSON keys tag, title,
 * dailyPushes, requiresGeo, default and replace onto the six constructor parameters. fromJson
 * reads the object once, keeping each recognized value in a local and recording in a bit mask
 * whether the default key appeared. After the object closes, it either calls the constructor
 * directly or uses a cached reflective constructor that lets the class supply its declared
 * default. toJson writes the same six keys back in a fixed order, using delegate adapters resolved
 * once from the Moshi instance given at construction.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [PushTag].
 */
class PushTagJsonAdapter(moshi: Moshi) : JsonAdapter<PushTag>() {
    /**
     * Holds the defaults constructor, looked up on the first read that lacks the default key and
     * reused after that. It is volatile so a constructor stored by one thread is seen by others;
     * concurrent first reads may each look it up, and either stored result serves later calls.
     */
    @Volatile
    private var constructorRef: Constructor<PushTag>? = null

    /**
     * Key order matters here: selectName returns the index into this list, so the when branches in
     * fromJson rely on tag being 0 through replace being 5.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("tag", "title", "dailyPushes", "requiresGeo", "default", "replace")
    /**
     * Shared by tag and title; it yields non-null strings only, and callers turn a JSON null into
     * an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "tag",
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "dailyPushes",
        )
    /**
     * Serves both the requiresGeo and the default keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "requiresGeoPermission",
        )
    /**
     * Nullable list, so a JSON null and an absent key both leave replace as null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "replace",
        )

    /**
     * Capacity 29 is exactly the 21-character prefix, the 7-character name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("PushTag").append(')')
    }

    override fun fromJson(reader: JsonReader): PushTag {
        var tag: String? = null
        var title: String? = null
        var dailyPushes: Int? = null
        var requiresGeoPermission: Boolean? = null
        // Starts as false rather than null because whether it was read is tracked by mask0, not by
        // nullness.
        var isDefault = false
        var replace: List<String>? = null
        // -1 has every bit set, meaning every defaulted parameter still takes its default; bit 4
        // matches the isDefault parameter's position.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested objects
                    // included, so reading stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A repeated key overwrites the earlier value; an explicit JSON null raises an
                    // error naming both the property and its JSON key.
                    tag =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "tag",
                            "tag",
                            reader,
                        )
                }

                1 -> {
                    title =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader,
                        )
                }

                2 -> {
                    dailyPushes =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "dailyPushes",
                                "dailyPushes",
                                reader,
                            )
                }

                3 -> {
                    requiresGeoPermission =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "requiresGeoPermission",
                            "requiresGeo",
                            reader,
                        )
                }

                4 -> {
                    isDefault =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isDefault",
                            "default",
                            reader,
                        )
                    // Parameter 4 was present, so its default must not be applied
                    mask0 = mask0 and (1 shl 4).inv()
                }

                5 -> {
                    replace = nullableListOfStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Example: with default present, mask0 is -1 with bit 4 cleared, which is -17, equal to
        // the value tested here; without it, mask0 stays -1 and the reflective path runs.
        if (mask0 == (1 shl 4).inv()) {
            // Every parameter with a default value was read, so the primary constructor is used
            return PushTag(
                tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                dailyPushes =
                dailyPushes
                    ?: throw Util.missingProperty("dailyPushes", "dailyPushes", reader),
                requiresGeoPermission =
                requiresGeoPermission
                    ?: throw Util.missingProperty(
                        "requiresGeoPermission",
                        "requiresGeo",
                        reader,
                    ),
                isDefault = isDefault,
                replace = replace,
            )
        }
        // Missing defaulted parameters are filled in by the synthetic defaults constructor
        val localConstructor: Constructor<PushTag> = this.constructorRef
            ?: PushTag::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Arguments follow the parameter types used in the lookup: the six values, then the mask,
        // then null for the marker parameter. With mask0 at -1, bit 4 is set, so the class's own
        // default replaces the false passed for isDefault. Required values still raise a
        // missing-property error when absent.
        return localConstructor.newInstance(
            tag ?: throw Util.missingProperty("tag", "tag", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            dailyPushes ?: throw Util.missingProperty("dailyPushes", "dailyPushes", reader),
            requiresGeoPermission
                ?: throw Util.missingProperty(
                    "requiresGeoPermission",
                    "requiresGeo",
                    reader,
                ),
            isDefault,
            replace,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: PushTag?) {
        // Null input is refused here instead of being written as JSON null; nullSafe() wraps the
        // adapter to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value.tag)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("dailyPushes")
        intAdapter.toJson(writer, value.dailyPushes)
        writer.name("requiresGeo")
        booleanAdapter.toJson(writer, value.requiresGeoPermission)
        writer.name("default")
        booleanAdapter.toJson(writer, value.isDefault)
        // A null list is written as a JSON null, and whether the key survives depends on the
        // writer's serializeNulls setting.
        writer.name("replace")
        nullableListOfStringAdapter.toJson(writer, value.replace)
        writer.endObject()
    }
}
