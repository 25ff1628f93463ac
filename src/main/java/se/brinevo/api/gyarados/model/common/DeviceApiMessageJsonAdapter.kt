/*
 * Converts DeviceApiMessage to and from JSON using Moshi's streaming reader and writer. fromJson
 * matches each key against a fixed options table and decodes its value with one of the per-type
 * adapters built in the constructor. While reading, a bitmask records which defaulted fields were
 * seen. If all of them were present it calls the primary constructor; otherwise it calls Kotlin's
 * default-argument constructor, which it looks up by reflection once and then caches.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceApiMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceApiMessage>() {

    /**
     * The order here fixes the when-branch indices in fromJson: selectName returns 0 for "id", 9
     * for "showRedBadge" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "headline",
        "assetIdentifier",
        "text",
        "button",
        "showPopUp",
        "popUpFrequencyInHours",
        "isCloseable",
        "secondaryButton",
        "showRedBadge"
    )

    /**
     * The third argument is the field name Moshi uses in error messages. Each adapter is shared
     * per type, so stringAdapter also reads text, and booleanAdapter also reads isCloseable and
     * showRedBadge.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.javaPrimitiveType,
      emptySet(),
      "id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      emptySet(),
      "headline"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java,
      emptySet(),
      "assetIdentifier"
    )

    private val nullableButtonDataAdapter: JsonAdapter<ButtonData?> =
        moshi.adapter(
            ButtonData::class.java,
            emptySet(),
            "button"
        )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.javaPrimitiveType,
      emptySet(),
      "showPopUp"
    )

    /**
     * This uses the boxed Int type so that the optional frequency can decode a JSON null as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "popUpFrequencyInHours"
    )

    /**
     * Caches the reflective constructor. It is volatile so that other threads see a stored lookup,
     * and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceApiMessage>? = null

    /**
     * The capacity of 38 is exactly the length of "GeneratedJsonAdapter(DeviceApiMessage)".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DeviceApiMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceApiMessage {
        var id: Int? = null
        var headline: String? = null
        var assetIdentifier: String? = null
        var text: String? = null
        var button: ButtonData? = null
        var showPopUp: Boolean? = null
        var popUpFrequencyInHours: Int? = null
        // If the key for one of these fields never appears, its bit in mask0 stays set, and the
        // default-argument constructor then uses the declared default (true for isCloseable)
        // rather than this value.
        var isCloseable: Boolean? = false
        var secondaryButton: ButtonData? = null
        var showRedBadge: Boolean? = false
        // All 32 bits start set, and reading parameter n clears bit n. Only parameters 7, 8 and 9,
        // the fields that have defaults, are tracked.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
      -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value lets extra keys pass and leaves the
                    // reader at the next name.
                    reader.skipValue()
                }
      0 -> {
                    val id_ = intAdapter.fromJson(reader)
                    // A present but null id fails here with unexpectedNull; an absent id fails
                    // later with missingProperty.
                    if (id_ == null) {
                        throw Util.unexpectedNull(
                                "id", "id", reader
                        )
                    }
                    id = id_
                }
      1 -> {
                    headline = stringAdapter.fromJson(reader)
                    if (headline == null) {
                        throw Util.unexpectedNull("headline", "headline", reader)
                    }
                }
      2 -> assetIdentifier = nullableStringAdapter.fromJson(reader)
      3 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
      4 -> button = nullableButtonDataAdapter.fromJson(reader)
      5 -> {
                    showPopUp = booleanAdapter.fromJson(reader)
                    if (showPopUp == null) {
                        throw Util.unexpectedNull(
                                "showPopUp", "showPopUp", reader
                        )
                    }
                }
      6 -> {
                    popUpFrequencyInHours = nullableIntAdapter.fromJson(reader)
                }
      7 -> {
                    isCloseable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCloseable", "isCloseable", reader)
                    // Clears bit 7 (0x80) to mark isCloseable as supplied; a JSON null throws
                    // before this line runs.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
      8 -> {
                    secondaryButton = nullableButtonDataAdapter.fromJson(reader)
                    // Clears bit 8 (0x100) even for an explicit JSON null, which is then passed on
                    // as given.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
      9 -> {
                    showRedBadge =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showRedBadge", "showRedBadge", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()

        // 0xfffffc7f is -1 with bits 7, 8 and 9 cleared, so this branch runs only when all three
        // defaulted keys were read, and the casts cannot fail. For example, a payload without
        // showRedBadge leaves mask0 at 0xfffffe7f and falls through to the next path.
        if (mask0 == 0xfffffc7f.toInt()) return DeviceApiMessage(
                id ?: throw Util.missingProperty("id", "id", reader),
                headline ?: throw Util.missingProperty("headline", "headline", reader),
                assetIdentifier,
                text ?: throw Util.missingProperty("text", "text", reader),
                button,
                showPopUp ?: throw Util.missingProperty("showPopUp", "showPopUp",
                        reader),
                popUpFrequencyInHours,
                isCloseable as Boolean,
                secondaryButton,
                showRedBadge as Boolean
        )
        // The parameter types mirror the primary constructor, followed by an Int for the mask and
        // the marker type that Kotlin appends to its default-argument constructor.
        val localConstructor: Constructor<DeviceApiMessage> = this.constructorRef ?:
                DeviceApiMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
    String::class.java, String::class.java,
                String::class.java, ButtonData::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
                Boolean::class.javaPrimitiveType, ButtonData::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,

                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The constructor receives mask0, plus null for the marker; for each set bit it ignores
        // the passed value and evaluates that parameter's default.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                headline ?: throw Util.missingProperty("headline", "headline",
    reader), assetIdentifier,
                text ?: throw Util.missingProperty("text", "text", reader),
                button, showPopUp ?: throw Util.missingProperty("showPopUp",
                "showPopUp", reader),
                popUpFrequencyInHours, isCloseable, secondaryButton, showRedBadge,
                mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceApiMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written in declaration order. Whether a null value keeps its name in the
        // output depends on the writer's serializeNulls setting.
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("headline")
        stringAdapter.toJson(writer, value.headline)
        writer.name("assetIdentifier")
        nullableStringAdapter.toJson(writer, value.assetIdentifier)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("button")
        nullableButtonDataAdapter.toJson(writer, value.button)
        writer.name("showPopUp")
        booleanAdapter.toJson(writer, value.showPopUp)
        writer.name("popUpFrequencyInHours")
        nullableIntAdapter.toJson(writer, value.popUpFrequencyInHours)
        writer.name("isCloseable")
        booleanAdapter.toJson(writer, value.isCloseable)
        writer.name("secondaryButton")
        nullableButtonDataAdapter.toJson(writer, value.secondaryButton)
        writer.name("showRedBadge")
        booleanAdapter.toJson(writer, value.showRedBadge)
        writer.endObject()
    }
}
