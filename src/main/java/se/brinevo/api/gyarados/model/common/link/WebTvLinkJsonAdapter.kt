/*
 * Reads and writes WebTvLink as JSON, mapping the duration property to the durationFormatted key.
 * fromJson collects the four fields into locals and tracks in a bitmask whether isPremium
 * appeared. It then calls the normal constructor when isPremium was present, and otherwise calls
 * Kotlin's defaults constructor, found by reflection and cached, so the class's own default
 * applies. toJson writes all four keys.
 */
package se.brinevo.api.gyarados.model.common.link

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class WebTvLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebTvLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("linkUrl", "isLive", "durationFormatted", "isPremium")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "linkUrl")
    /**
     * Boxed Boolean, so an explicit null for isLive is kept as null rather than rejected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "isLive")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "duration")
    /**
     * Primitive Boolean adapter: isPremium may be missing, but a JSON null for it is an error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "isPremium")

    /**
     * Cached lookup of the defaults constructor. Because the field is read once into a local, two
     * threads may both perform the lookup, and either result works the same.
     */
    @Volatile
    private var constructorRef: Constructor<WebTvLink>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("WebTvLink").append(')') }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WebTvLink {
        var linkUrl: String? = null
        var isLive: Boolean? = null
        var duration: String? = null
        // This is only a placeholder: when the key is absent, the defaults constructor ignores
        // this value because bit 3 is still set.
        var isPremium: Boolean? = false
        // Bit 3 is cleared once isPremium has been read; otherwise the defaults constructor supplies it
        var maskCounter = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl", "linkUrl",
                        reader)
                // isLive and duration accept JSON null and stay null when their keys are missing.
                1 -> isLive = nullableBooleanAdapter.fromJson(reader)
                2 -> duration = nullableStringAdapter.fromJson(reader)
                3 -> {
                    isPremium = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPremium",
                            "isPremium", reader)
                    maskCounter = maskCounter and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with isPremium present, -1 masked with 0xfffffff7 gives 0xfffffff7, so no
        // reflection is needed; without it the mask stays 0xffffffff and the else branch runs.
        if (maskCounter == 0xfffffff7.toInt()) {
            return WebTvLink(
                linkUrl = linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                isLive = isLive,
                duration = duration,
                isPremium = isPremium ?: false
            )
        } else {
            val localConstructor = this.constructorRef
            val constructor: Constructor<WebTvLink>
            if (localConstructor == null) {
                constructor = WebTvLink::class.java.getDeclaredConstructor(String::class.java,
                        Boolean::class.javaObjectType, String::class.java, Boolean::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            } else {
                constructor = localConstructor
            }
            // Arguments follow the constructor's parameters, then the mask, then null for the
            // marker parameter; linkUrl is still required on this path.
            val result = constructor.newInstance(
                    linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                    isLive,
                    duration,
                    isPremium,
                    maskCounter,
                    null
            )
            return result
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: WebTvLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("isLive")
        nullableBooleanAdapter.toJson(writer, value_.isLive)
        writer.name("durationFormatted")
        nullableStringAdapter.toJson(writer, value_.duration)
        writer.name("isPremium")
        booleanAdapter.toJson(writer, value_.isPremium)
        writer.endObject()
    }
}
