/*
 * Converts BnTrackingJSData to and from JSON with Moshi, handing each property to an adapter that
 * the Moshi instance supplies at construction. fromJson reads keys in any order into local
 * nullables and skips unknown keys. After the object closes it rejects missing required fields and
 * builds the object: it uses the primary constructor when every defaulted field appeared, and
 * otherwise a cached reflective constructor that applies Kotlin defaults. toJson writes all ten
 * keys in a fixed order. The only mutable state shared across calls is the lazily cached
 * constructor.
 */
package se.brinevo.api.bntracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BnTrackingJSDataJsonAdapter(
    moshi: Moshi,
): JsonAdapter<BnTrackingJSData>() {
    @Volatile
    private var constructorRef: Constructor<BnTrackingJSData>? = null

    /**
     * The order of these names fixes the indices that selectName returns, so it must stay aligned
     * with the when branches in fromJson, where 0 is sessionId and 9 is content.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "dataSource",
       "device", "app", "environment", "user", "org", "eventParams", "pageViewId", "content"
    )

    /**
     * Used for both sessionId and dataSource; the third argument is only the field name Moshi puts
     * in error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "sessionId")

    private val bnDeviceAdapter: JsonAdapter<BnDevice> =
        moshi.adapter(BnDevice::class.java, emptySet(), "device")

    private val bnAppAdapter: JsonAdapter<BnApp> =
        moshi.adapter(BnApp::class.java, emptySet(), "app")

    private val bnEnvironmentAdapter: JsonAdapter<BnEnvironment> =
        moshi.adapter(BnEnvironment::class.java, emptySet(), "environment")

    /**
     * For user, eventParams, pageViewId and content, a JSON null is stored as null instead of
     * failing the read.
     */
    private val nullableBnUserAdapter: JsonAdapter<BnUser?> =
        moshi.adapter(BnUser::class.java, emptySet(), "user")

    private val bnOrgAdapter: JsonAdapter<BnOrg> =
        moshi.adapter(BnOrg::class.java, emptySet(), "org")

    private val nullableBnJsEventParamsAdapter: JsonAdapter<BnJsEventParams?> =
        moshi.adapter(BnJsEventParams::class.java, emptySet(), "eventParams")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pageViewId")

    private val nullableBnContentJSDataAdapter: JsonAdapter<BnContentJSData?> =
        moshi.adapter(BnContentJSData::class.java, emptySet(), "content")

    /**
     * Capacity 38 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 16 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BnTrackingJSData").append(')')
    }

    override fun fromJson(reader: JsonReader): BnTrackingJSData {
        var sessionId: String? = null
        var dataSource: String? = null
        var device: BnDevice? = null
        var app: BnApp? = null
        var environment: BnEnvironment? = null
        var user: BnUser? = null
        var org: BnOrg? = null
        var eventParams: BnJsEventParams? = null
        var pageViewId: String? = null
        var content: BnContentJSData? = null
        // Bits cleared for the defaulted properties that were present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, and the -1 branch skips both that
            // name and its value, so unrecognised keys are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A required key that is present with a JSON null fails here through
                // unexpectedNull, while a key that never appears is caught only after endObject.
                0 -> sessionId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
                        "sessionId", reader)
                1 -> dataSource =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataSource",
                        "dataSource", reader)
                2 -> device =
                    bnDeviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
                        "device", reader)
                3 -> app =
                    bnAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app",
                        reader)
                4 -> environment =
                    bnEnvironmentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("environment",
                        "environment", reader)
                // Bit 0x20 matches user's parameter position; clearing it records that the key was
                // seen, even when its value was null.
                5 -> {
                    user = nullableBnUserAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> org =
                    bnOrgAdapter.fromJson(reader) ?: throw Util.unexpectedNull("org", "org",
                        reader)
                // Unlike user, pageViewId and content, this branch clears no mask bit.
                7 -> eventParams =
                    nullableBnJsEventParamsAdapter.fromJson(reader)
                8 -> {
                    pageViewId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    content = nullableBnContentJSDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used
        if (mask0 == -801) {
            return BnTrackingJSData(
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
                dataSource = dataSource ?: throw Util.missingProperty("dataSource", "dataSource", reader),
                device = device ?: throw Util.missingProperty("device", "device", reader),
                app = app ?: throw Util.missingProperty("app", "app", reader),
                environment = environment ?: throw Util.missingProperty("environment", "environment", reader),
                user =user ,
                org = org ?: throw Util.missingProperty("org", "org", reader),
                eventParams = eventParams,
                pageViewId = pageViewId,
                content = content
            )
        }
        // Kotlin's synthetic constructor takes the ten values plus an int mask and a marker
        // argument, and every set bit in the mask makes it use that parameter's declared default.
        val localConstructor: Constructor<BnTrackingJSData> = this.constructorRef
            ?: BnTrackingJSData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                BnDevice::class.java, BnApp::class.java, BnEnvironment::class.java, BnUser::class.java,
                BnOrg::class.java, BnJsEventParams::class.java, String::class.java,
                BnContentJSData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: if pageViewId is absent, mask0 is -1 and ~0x20 and ~0x200 = -545, so bit 8
        // stays set and pageViewId takes its default instead of the null passed here; the trailing
        // null fills the marker slot.
        return localConstructor.newInstance(
            sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
            dataSource ?: throw Util.missingProperty("dataSource", "dataSource", reader),
            device ?: throw Util.missingProperty("device", "device", reader),
            app ?: throw Util.missingProperty("app", "app", reader),
            environment ?: throw Util.missingProperty("environment", "environment", reader),
            user,
            org ?: throw Util.missingProperty("org", "org", reader),
            eventParams,
            pageViewId,
            content,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: BnTrackingJSData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in declaration order; for a null nullable property, the writer's
        // serializeNulls setting decides whether the name is written with null or dropped.
        writer.beginObject()
        writer.name("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.name("dataSource")
        stringAdapter.toJson(writer, value_.dataSource)
        writer.name("device")
        bnDeviceAdapter.toJson(writer, value_.device)
        writer.name("app")
        bnAppAdapter.toJson(writer, value_.app)
        writer.name("environment")
        bnEnvironmentAdapter.toJson(writer, value_.environment)
        writer.name("user")
        nullableBnUserAdapter.toJson(writer, value_.user)
        writer.name("org")
        bnOrgAdapter.toJson(writer, value_.org)
        writer.name("eventParams")
        nullableBnJsEventParamsAdapter.toJson(writer, value_.eventParams)
        writer.name("pageViewId")
        nullableStringAdapter.toJson(writer, value_.pageViewId)
        writer.name("content")
        nullableBnContentJSDataAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
