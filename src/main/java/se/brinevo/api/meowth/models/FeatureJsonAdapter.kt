/*
 * Converts Feature to and from JSON by handing each field to a Moshi adapter that is looked up
 * once in the constructor. Reading matches each name against a fixed options table and keeps the
 * last value seen for each name. It skips unknown names, then checks that identifier and segment
 * were present and non-null. Writing visits all seven properties in a fixed order under their JSON
 * names.
 */
package se.brinevo.api.meowth.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeatureJsonAdapter(moshi: Moshi) : JsonAdapter<Feature>() {
    /**
     * The index of each name here is its branch number in the when inside fromJson. Reordering
     * this list without renumbering those branches would put values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("identifier", "date", "segment",
       "app_version", "app_name", "os_version", "platform")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
       "identifier")

    /**
     * Shared by date and app_version, because both are nullable Range<String>.
     */
    private val nullableRangeOfStringAdapter: JsonAdapter<Range<String>?> =
       moshi.adapter(Types.newParameterizedType(Range::class.java, String::class.java), emptySet(),
       "date")

    /**
     * Int::class.javaObjectType asks for the boxed Integer type, because a generic type argument
     * such as Range's cannot be a primitive int.
     */
    private val rangeOfIntAdapter: JsonAdapter<Range<Int>> = moshi.adapter(Types.newParameterizedType(Range::class.java, Int::class.javaObjectType), emptySet(),
       "segment")

    /**
     * Shared by appName and platform.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
       emptySet(), "appName")

    private val nullableRangeOfIntAdapter: JsonAdapter<Range<Int>?> =
       moshi.adapter(Types.newParameterizedType(Range::class.java, Int::class.javaObjectType), emptySet(),
       "osVersion")

    override fun toString(): String = "GeneratedJsonAdapter(${"Feature"})"

    override fun fromJson(reader: JsonReader): Feature {
        var identifier: String? = null
        var date: Range<String>? = null
        var segment: Range<Int>? = null
        var appVersion: Range<String>? = null
        var appName: String? = null
        var osVersion: Range<Int>? = null
        var platform: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching option index, or -1 for any name not in options. A
            // name that appears twice overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null for identifier fails here and reports both the property
                // name and the JSON name, rather than waiting for the missing-property check.
                0 -> identifier = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("identifier", "identifier", reader)
                1 -> date = nullableRangeOfStringAdapter.fromJson(reader)
                2 -> segment = rangeOfIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("segment", "segment", reader)
                3 -> appVersion = nullableRangeOfStringAdapter.fromJson(reader)
                4 -> appName = nullableStringAdapter.fromJson(reader)
                5 -> osVersion = nullableRangeOfIntAdapter.fromJson(reader)
                6 -> platform = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local that is still null here means its key never appeared, so this reports a
        // missing property. Optional fields pass through as null.
        return Feature(
           identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
            date = date,
            segment = segment ?: throw Util.missingProperty("segment", "segment", reader),
            appVersion = appVersion,
            appName = appName,
            osVersion = osVersion,
            platform = platform
        )
    }

    override fun toJson(writer: JsonWriter, value: Feature?) {
        // Null input is rejected. Callers that need nulls wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        stringAdapter.toJson(writer, value.identifier)
        writer.name("date")
        nullableRangeOfStringAdapter.toJson(writer, value.date)
        writer.name("segment")
        rangeOfIntAdapter.toJson(writer, value.segment)
        writer.name("app_version")
        nullableRangeOfStringAdapter.toJson(writer, value.appVersion)
        writer.name("app_name")
        nullableStringAdapter.toJson(writer, value.appName)
        writer.name("os_version")
        nullableRangeOfIntAdapter.toJson(writer, value.osVersion)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value.platform)
        writer.endObject()
    }
}
