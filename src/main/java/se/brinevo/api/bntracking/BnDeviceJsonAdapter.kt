/*
 * Reads and writes a device JSON object with three required members, category, os and screen,
 * passing each value to an adapter taken from the Moshi instance at construction. fromJson walks
 * the object's names, matches them against the options table by index, and builds the device only
 * after endObject. toJson writes the three members in a fixed order. The adapters are looked up
 * once and reused on every call.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BnDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnDevice>() {

    /**
     * The position of each name here is the number selectName returns, so branches 0, 1 and 2 in
     * fromJson must keep matching category, os and screen.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "os", "screen")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "category")

    private val bnOSAdapter: JsonAdapter<BnOS> = moshi.adapter<BnOS>(BnOS::class.java, emptySet(),
            "os")

    private val bnScreenAdapter: JsonAdapter<BnScreen> = moshi.adapter<BnScreen>(BnScreen::class.java,
            emptySet(), "screen")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("BnDevice").append(')')
    }

    override fun fromJson(reader: JsonReader): BnDevice {
        // Each local stays null until its member is read; a repeated member overwrites the earlier
        // value, so the last one wins.
        var category: String? = null
        var os: BnOS? = null
        var screen: BnScreen? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, apart from an absent member, which is
                // caught only when the device is built.
                0 -> category = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("category", "category", reader)
                1 -> os = bnOSAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("os", "os", reader)
                2 -> screen = bnScreenAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("screen", "screen", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BnDevice(
                category = category ?: throw Util.missingProperty("category", "category", reader),
                os = os ?: throw Util.missingProperty("os", "os", reader),
                screen = screen ?: throw Util.missingProperty("screen", "screen", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("os")
        bnOSAdapter.toJson(writer, value_.os)
        writer.name("screen")
        bnScreenAdapter.toJson(writer, value_.screen)
        writer.endObject()
    }
}
