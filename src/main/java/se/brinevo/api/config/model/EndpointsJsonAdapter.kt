/*
 * Converts Endpoints to and from a JSON object with Moshi. fromJson accepts keys in any order and
 * maps each to an index through options. It passes every value to one shared String adapter, and
 * builds Endpoints only after the object closes, once it can check that all nine keys appeared.
 * toJson writes the nine names in a fixed order. A JSON null value fails at once with
 * unexpectedNull, while an absent key fails at the end with missingProperty.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class EndpointsJsonAdapter(moshi: Moshi) : JsonAdapter<Endpoints>() {
    /**
     * The capacity 31 is exactly the length of the result: 21 characters for the prefix, 9 for the
     * class name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Endpoints").append(')')
    }

    /**
     * The position of each name here is the index that selectName returns and that the branches of
     * fromJson match on, so reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "startPageUrl",
        "customerSupportUrl",
        "meowthUrl",
        "reynoldsUrl",
        "deliveranceUrl",
        "deviceApiUrl",
        "jtpUrl",
        "bipUrl",
        "accountUrl",
        )

    /**
     * All nine fields share this single adapter, requested without qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "startPageUrl")

    override fun fromJson(reader: JsonReader): Endpoints {
        // Each local starts as null so that, after the loop, a key that never appeared can be told
        // apart from one that was read.
        var startPageUrl: String? = null
        var customerSupportUrl: String? = null
        var meowthUrl: String? = null
        var reynoldsUrl: String? = null
        var deliveranceUrl: String? = null
        var deviceApiUrl: String? = null
        var jtpUrl: String? = null
        var bipUrl: String? = null
        var accountUrl: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // This yields the name's index in options, or -1 for any name not listed there.
            when (reader.selectName(options)) {

                // A JSON null here throws immediately, naming the property. If a key repeats, the
                // later value overwrites the earlier one.
                0 -> startPageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "startPageUrl",
                    "startPageUrl",
                    reader,
                )

                1 -> customerSupportUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "customerSupportUrl",
                    "customerSupportUrl",
                    reader,
                )

                2 -> meowthUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "meowthUrl",
                    "meowthUrl",
                    reader,
                )

                3 -> reynoldsUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "reynoldsUrl",
                    "reynoldsUrl",
                    reader,
                )

                4 -> deliveranceUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deliveranceUrl",
                    "deliveranceUrl",
                    reader,
                )

                5 -> deviceApiUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deviceApiUrl",
                    "deviceApiUrl",
                    reader,
                )

                6 -> jtpUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "jtpUrl",
                    "jtpUrl",
                    reader,
                )

                7 -> bipUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bipUrl",
                    "bipUrl",
                    reader,
                )

                8 -> accountUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accountUrl",
                    "accountUrl",
                    reader,
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value are consumed, so extra keys, including
                    // nested objects, are ignored without breaking the loop.
                    reader.skipValue()
                }
            }
        }

        // The object is closed before validation, so missing-key errors come only after the full
        // object has been read.
        reader.endObject()
        // Arguments are checked in order, so the first absent key throws. For example, if only
        // bipUrl is absent, the seven keys before it pass and missingProperty is raised for
        // bipUrl.
        return Endpoints(
            startPageUrl = startPageUrl ?: throw Util.missingProperty(
                "startPageUrl",
                "startPageUrl",
                reader,
            ),
            customerSupportUrl = customerSupportUrl ?: throw Util.missingProperty(
                "customerSupportUrl",
                "customerSupportUrl",
                reader,
            ),
            meowthUrl = meowthUrl ?: throw Util.missingProperty("meowthUrl", "meowthUrl", reader),
            reynoldsUrl = reynoldsUrl ?: throw Util.missingProperty("reynoldsUrl", "reynoldsUrl", reader),
            deliveranceUrl = deliveranceUrl ?: throw Util.missingProperty(
                "deliveranceUrl",
                "deliveranceUrl",
                reader,
            ),
            deviceApiUrl = deviceApiUrl ?: throw Util.missingProperty("deviceApiUrl", "deviceApiUrl", reader),
            jtpUrl = jtpUrl ?: throw Util.missingProperty("jtpUrl", "jtpUrl", reader),
            bipUrl = bipUrl ?: throw Util.missingProperty("bipUrl", "bipUrl", reader),
            accountUrl = accountUrl ?: throw Util.missingProperty("accountUrl", "accountUrl", reader),
        )
    }

    /**
     * This adapter refuses a null value instead of writing a JSON null. Callers that need to write
     * nulls must wrap it with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: Endpoints?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Fields are written in the same order as options, producing a nine-key object that
        // fromJson can read back.
        writer.beginObject()

        writer.name("startPageUrl")
        stringAdapter.toJson(writer, value.startPageUrl)

        writer.name("customerSupportUrl")
        stringAdapter.toJson(writer, value.customerSupportUrl)

        writer.name("meowthUrl")
        stringAdapter.toJson(writer, value.meowthUrl)

        writer.name("reynoldsUrl")
        stringAdapter.toJson(writer, value.reynoldsUrl)

        writer.name("deliveranceUrl")
        stringAdapter.toJson(writer, value.deliveranceUrl)

        writer.name("deviceApiUrl")
        stringAdapter.toJson(writer, value.deviceApiUrl)

        writer.name("jtpUrl")
        stringAdapter.toJson(writer, value.jtpUrl)

        writer.name("bipUrl")
        stringAdapter.toJson(writer, value.bipUrl)

        writer.name("accountUrl")
        stringAdapter.toJson(writer, value.accountUrl)
        // Closes the object after the ninth value; each name above must be followed by exactly one
        // value.
        writer.endObject()
    }
}
