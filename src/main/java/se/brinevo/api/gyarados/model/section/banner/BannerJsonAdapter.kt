/*
 * Converts a Banner to and from a JSON object with Moshi, using one field adapter per value type,
 * each fetched from the Moshi instance at construction. fromJson reads the object in a single pass
 * and matches each name to an index in the options table. It keeps each value in a local nullable
 * variable and builds the Banner only after the object is closed, so fields may come in any order.
 * A required field that is explicitly null or absent throws, and unknown names are skipped. toJson
 * writes the fields back in declaration order through the same adapters.
 */
package se.brinevo.api.gyarados.model.section.banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.ContentTracking
import se.brinevo.api.gyarados.model.common.link.Link

internal class BannerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Banner>() {
    /**
     * The order here must match the when branches in fromJson: selectName gives 0 for "id" through
     * 9 for "showToPremium", and -1 for any name not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "tracking",
        "lightTheme", "showDelay", "animationDelay", "darkTheme", "secondsUntilShowAgain",
        "link", "showToPremium")

    /**
     * The last argument is only the field name Moshi puts in error messages. This one adapter
     * serves both id and text.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val contentTrackingAdapter: JsonAdapter<ContentTracking> =
        moshi.adapter(ContentTracking::class.java, emptySet(), "tracking")

    private val bannerThemeAdapter: JsonAdapter<BannerTheme> = moshi.adapter(BannerTheme::class.java,
        emptySet(), "lightTheme")

    /**
     * javaObjectType asks for the boxed Integer, so the adapter can read and write null for
     * showDelay and animationDelay, unlike intAdapter, which uses the primitive type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "showDelay")

    /**
     * It uses the same BannerTheme type as bannerThemeAdapter but is held as nullable, because
     * only darkTheme may be null.
     */
    private val nullableBannerThemeAdapter: JsonAdapter<BannerTheme?> =
        moshi.adapter(BannerTheme::class.java, emptySet(), "darkTheme")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "secondsUntilShowAgain")

    private val linkAdapter: JsonAdapter<Link> = moshi.adapter(Link::class.java, emptySet(), "link")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "showToPremium")

    /**
     * The capacity 28 is exactly the length of the result, "GeneratedJsonAdapter(Banner)".
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Banner").append(')')
    }

    override fun fromJson(reader: JsonReader): Banner {
        // Every local starts as null, so after the loop null means the name never appeared. That
        // is what separates missingProperty from unexpectedNull below.
        var id: String? = null
        var text: String? = null
        var tracking: ContentTracking? = null
        var lightTheme: BannerTheme? = null
        var showDelay: Int? = null
        var animationDelay: Int? = null
        var darkTheme: BannerTheme? = null
        var secondsUntilShowAgain: Int? = null
        var link: Link? = null
        var showToPremium: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field fails at once with
                    // unexpectedNull, which names the property and the reader's current path.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                                    reader)
                }
                1 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                }
                2 -> {
                    tracking = contentTrackingAdapter.fromJson(reader) ?:
                                    throw Util.unexpectedNull("tracking", "tracking", reader)
                }
                3 -> {
                    lightTheme = bannerThemeAdapter.fromJson(reader) ?:
                                    throw Util.unexpectedNull("lightTheme", "lightTheme", reader)
                }
                4 -> {
                    // For optional fields a JSON null is stored as is. For every field a repeated
                    // name overwrites the value read earlier.
                    showDelay = nullableIntAdapter.fromJson(reader)
                }
                5 -> {
                    animationDelay = nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    darkTheme = nullableBannerThemeAdapter.fromJson(reader)
                }
                7 -> {
                    // intAdapter gives back a nullable Int from fromJson, so the null check is
                    // still needed even though the type is primitive.
                    secondsUntilShowAgain = intAdapter.fromJson(reader) ?:
                                    throw Util.unexpectedNull("secondsUntilShowAgain",
                                                    "secondsUntilShowAgain", reader)
                }
                8 -> {
                    link = linkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
                                    reader)
                }
                9 -> {
                    showToPremium = booleanAdapter.fromJson(reader) ?:
                                    throw Util.unexpectedNull("showToPremium", "showToPremium",
                                                    reader)
                }
                -1 -> {
                    // Both the name and its whole value, even a nested object or array, are
                    // consumed so that the next hasNext and selectName start at the following
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace. It has to run before returning, so the reader is left
        // just past this object for whoever reads next.
        reader.endObject()
        // A required value that is still null here never appeared in the object and raises
        // missingProperty. For example, an object lacking "link" fails here, while one lacking
        // "darkTheme" builds a Banner with darkTheme = null.
        return Banner(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            tracking = tracking ?: throw Util.missingProperty("tracking", "tracking", reader),
            lightTheme = lightTheme ?: throw Util.missingProperty("lightTheme", "lightTheme",
                            reader),
            showDelay = showDelay,
            animationDelay = animationDelay,
            darkTheme = darkTheme,
            secondsUntilShowAgain = secondsUntilShowAgain ?: throw
            Util.missingProperty("secondsUntilShowAgain", "secondsUntilShowAgain", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader),
            showToPremium = showToPremium ?: throw
                            Util.missingProperty("showToPremium", "showToPremium", reader)
        )
    }

    /**
     * This adapter is not null-safe: a null Banner is rejected before anything is written.
     */
    override fun toJson(writer: JsonWriter, value_: Banner?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The names are written in the data class order, each value passed to the same adapter
        // fromJson uses for it, so the output parses back with this adapter.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("tracking")
        contentTrackingAdapter.toJson(writer, value_.tracking)
        writer.name("lightTheme")
        bannerThemeAdapter.toJson(writer, value_.lightTheme)
        writer.name("showDelay")
        nullableIntAdapter.toJson(writer, value_.showDelay)
        writer.name("animationDelay")
        nullableIntAdapter.toJson(writer, value_.animationDelay)
        writer.name("darkTheme")
        nullableBannerThemeAdapter.toJson(writer, value_.darkTheme)
        writer.name("secondsUntilShowAgain")
        intAdapter.toJson(writer, value_.secondsUntilShowAgain)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("showToPremium")
        booleanAdapter.toJson(writer, value_.showToPremium)
        writer.endObject()
    }
}
