/*
 * Converts engagement objects to and from JSON and picks one of two ways to build them, depending
 * on whether type appeared in the input. fromJson records in a bit mask which defaulted parameters
 * were read. When type is present the data class constructor is called directly. Otherwise a
 * reflected constructor that applies Kotlin defaults is looked up once, cached in constructorRef
 * and invoked. toJson always writes all three members.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BnEngagementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BnEngagement>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "component",
            "destination")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "type")

    private val nullableBnComponentAdapter: JsonAdapter<BnComponent?> =
            moshi.adapter<BnComponent?>(BnComponent::class.java, emptySet(), "component")

    private val nullableBnDestinationAdapter: JsonAdapter<BnDestination?> =
            moshi.adapter<BnDestination?>(BnDestination::class.java, emptySet(), "destination")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; first calls running
     * at the same time may each look it up, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<BnEngagement>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BnEngagement").append(')')
    }

    override fun fromJson(reader: JsonReader): BnEngagement {
        var type: String? = null
        var component: BnComponent? = null
        var destination: BnDestination? = null
        // All bits start set; each bit stands for one defaulted parameter and is cleared once that
        // member is read, and bit 0 tracks type.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // ANDing with 0xfffffffe clears only bit 0: with type present mask0 becomes
                    // 0xfffffffe, and with type absent it stays -1.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> component = nullableBnComponentAdapter.fromJson(reader)
                2 -> destination = nullableBnDestinationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, input {"component": null} leaves mask0 at -1, so bit 0 stays set, the
        // reflected path runs and type becomes "link click".
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BnEngagement(
                    type = type!!,
                    component = component,
                    destination = destination
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("unchecked_cast")
            val localConstructor: Constructor<BnEngagement> = this.constructorRef ?:
                    BnEngagement::class.java.getDeclaredConstructor(String::class.java,
                    BnComponent::class.java, BnDestination::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // type may be null here because its set mask bit makes the constructor ignore it and
            // use the default.
            return localConstructor.newInstance(
                    type, // 0
                    component, // 1
                    destination, // 2
                    mask0, //  3: constructor default parameter bit mask
                    null // 4: default constructor marker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BnEngagement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("component")
        nullableBnComponentAdapter.toJson(writer, value_.component)
        writer.name("destination")
        nullableBnDestinationAdapter.toJson(writer, value_.destination)
        writer.endObject()
    }
}
