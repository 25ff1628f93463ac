/*
 * Reads and writes AdSpace JSON objects with slotName, slotNameNo, pos, sizes and initialSize.
 * slotName and pos share a single String adapter, sizes uses a list adapter for Dimension, and
 * initialSize goes through the AdInitialSize adapter. fromJson gathers values into nullable locals
 * and checks the four required fields only when constructing, so member order in the input does
 * not matter. toJson writes all five keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import se.brinevo.api.gyarados.model.common.Dimension
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AdSpaceMultiPlatform_AdSpaceJsonAdapter(moshi: Moshi) : JsonAdapter<AdSpaceMultiPlatform.AdSpace>() {
    /**
     * The positions of these names, 0 through 4, match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("slotName", "slotNameNo", "pos", "sizes", "initialSize")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "slotName")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "slotNameNo")
    /**
     * The parameterized List type carries the element type, so Moshi picks a list adapter that
     * reads each element as a Dimension.
     */
    private val listOfDimensionAdapter: JsonAdapter<List<Dimension>> = moshi.adapter(Types.newParameterizedType(List::class.java, Dimension ::class.java), emptySet(), "adSizes")
    private val nullableAdInitialSizeAdapter: JsonAdapter<AdInitialSize?> = moshi.adapter(AdInitialSize::class.java, emptySet(), "initialSize")

    override fun toString(): String = "GeneratedJsonAdapter(${"AdSpaceMultiPlatform.AdSpace"})"

    override fun fromJson(reader: JsonReader): AdSpaceMultiPlatform.AdSpace {
        var slotName: String? = null
        var slotNameNo: kotlin.Int? = null
        var pos: String? = null
        var adSizes: List<Dimension>? = null
        var initialSize: AdInitialSize? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    //unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> slotName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slotName", "slotName", reader)
                1 -> slotNameNo = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slotNameNo", "slotNameNo", reader)
                2 -> pos = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pos", "pos", reader)
                // Error reports name both the property adSizes and the JSON key sizes, so
                // {"sizes":null} is reported under both names.
                3 -> adSizes = this.listOfDimensionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adSizes", "sizes", reader)
                // With no null check, a missing initialSize and an explicit null both leave it
                // null; an object is passed to the AdInitialSize adapter, which itself requires
                // width and height.
                4 -> initialSize = this.nullableAdInitialSizeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The required fields are checked in declaration order, so when both slotName and pos are
        // missing, the error names slotName.
        return AdSpaceMultiPlatform.AdSpace (
            slotName = slotName ?: throw Util.missingProperty("slotName", "slotName", reader),
            slotNameNo = slotNameNo ?: throw Util.missingProperty("slotNameNo", "slotNameNo", reader),
            pos = pos ?: throw Util.missingProperty("pos", "pos", reader),
            adSizes = adSizes ?: throw Util.missingProperty("adSizes", "sizes", reader),
            initialSize = initialSize
        )
    }

    override fun toJson(writer: JsonWriter, value: AdSpaceMultiPlatform.AdSpace?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("slotName")
        this.stringAdapter.toJson(writer, value.slotName)
        writer.name("slotNameNo")
        this.intAdapter.toJson(writer, value.slotNameNo)
        writer.name("pos")
        this.stringAdapter.toJson(writer, value.pos)
        writer.name("sizes")
        this.listOfDimensionAdapter.toJson(writer, value.adSizes)
        writer.name("initialSize")
        // A null initialSize is still handed to the nullable adapter instead of being skipped.
        this.nullableAdInitialSizeAdapter.toJson(writer, value.initialSize)
        writer.endObject()
    }
}
