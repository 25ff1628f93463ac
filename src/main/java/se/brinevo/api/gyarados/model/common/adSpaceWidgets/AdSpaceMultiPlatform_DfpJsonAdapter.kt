/*
 * Converts Dfp to and from a JSON object with optional "mobile" and "tablet" members, each an
 * AdSpace read and written through one shared nullable adapter. Neither member is required: {}
 * gives a Dfp with both null, explicit nulls are accepted, and unknown members are skipped. toJson
 * writes mobile first and then tablet.
 */
package se.brinevo.api.gyarados.model.common.adSpaceWidgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AdSpaceMultiPlatform_DfpJsonAdapter(moshi: Moshi) : JsonAdapter<AdSpaceMultiPlatform.Dfp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mobile", "tablet")
    /**
     * Both fields have the same type, so this single adapter serves mobile and tablet alike.
     */
    private val nullableAdSpaceAdapter: JsonAdapter<AdSpaceMultiPlatform.AdSpace?> = moshi.adapter(AdSpaceMultiPlatform.AdSpace::class.java, emptySet(), "mobile")

    override fun toString(): String = "GeneratedJsonAdapter(${"AdSpaceMultiPlatform.Dfp"})"

    override fun fromJson(reader: JsonReader): AdSpaceMultiPlatform.Dfp {
        var mobile: AdSpaceMultiPlatform.AdSpace? = null
        var tablet: AdSpaceMultiPlatform.AdSpace? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    //unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the later value replaces the earlier one; a present AdSpace
                // still has its own required fields checked inside the delegate.
                0 -> mobile = this.nullableAdSpaceAdapter.fromJson(reader)
                1 -> tablet = this.nullableAdSpaceAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No missing-property checks here, so a Dfp with no usable slot is still built.
        return AdSpaceMultiPlatform.Dfp (
            mobile = mobile,
            tablet = tablet
        )
    }

    override fun toJson(writer: JsonWriter, value: AdSpaceMultiPlatform.Dfp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile")
        // A null slot is passed to the nullable adapter rather than being skipped.
        this.nullableAdSpaceAdapter.toJson(writer, value.mobile)
        writer.name("tablet")
        this.nullableAdSpaceAdapter.toJson(writer, value.tablet)
        writer.endObject()
    }
}
