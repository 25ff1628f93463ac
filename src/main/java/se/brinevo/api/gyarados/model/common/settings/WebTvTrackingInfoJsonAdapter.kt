/*
 * Converts WebTvTrackingInfo to and from JSON with Moshi, using the nineteen keys listed in
 * options. fromJson reads each known key into a local holder through field adapters that are
 * looked up once at construction. It then checks the required values and builds the object. It
 * uses the primary constructor when numberOfVideos was read, and otherwise the Kotlin
 * default-arguments constructor, found by reflection and cached in constructorRef. toJson writes
 * the same keys in the same order, and two JSON keys differ from their property names: sections
 * holds pageLevels and mms holds mmsTracking.
 */
package se.brinevo.api.gyarados.model.common.settings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.common.GoogleAnalytics
import java.lang.reflect.Constructor

/**
 * Uses the Moshi instance only to look up the per-field adapters, once, when the adapter is
 * constructed.
 */
@Suppress("unused")
class WebTvTrackingInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebTvTrackingInfo>() {

    /**
     * selectName returns the index of the matched key in this list, so the order must match the
     * branch numbers in fromJson; inserting or moving a name shifts every later branch.
     */
    private val options = JsonReader.Options.of(
        "contentId", "pageName", "title", "isPremium", "contentType", "sections",
        "linkUrl", "publishDate", "publishDateDatepartSweden", "publishDateTimepartSweden", "socialMediaImage", "videoPosition",
        "sourceType", "authors", "topics", "mms", "velledex", "googleAnalytics",
        "numberOfVideos"
    )
    /**
     * Serves the required String properties; it can still return null for a JSON null, which
     * fromJson rejects with unexpectedNull.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "contentId")
    /**
     * The boxed Boolean type lets isPremium hold null when the JSON value is null.
     */
    private val nullableBooleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "isPremium")
    /**
     * Reads the required pageLevels list, which arrives under the JSON key sections.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "pageLevels"
    )
    /**
     * Same String type as stringAdapter, but fromJson stores its results without a null check, so
     * these properties accept JSON null.
     */
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "publishDate")
    /**
     * Shared by videoPosition and numberOfVideos, both stored as nullable Int.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "videoPosition")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "authors"
    )
    /**
     * The mms value is required, so a null from this adapter is turned into an error.
     */
    private val mmsTrackingAdapter = moshi.adapter<MmsTracking>(MmsTracking::class.java, emptySet(), "mmsTracking")
    private val velledexAdapter = moshi.adapter<Velledex>(Velledex::class.java, emptySet(), "velledex")
    private val googleAnalyticsAdapter = moshi.adapter<GoogleAnalytics>(
        GoogleAnalytics::class.java, emptySet(), "googleAnalytics"
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"WebTvTrackingInfo"})"

    @Volatile
    private var constructorRef: Constructor<WebTvTrackingInfo>? = null

    /**
     * Fails with unexpectedNull as soon as a required key holds JSON null, and with
     * missingProperty after the object is closed when a required key never appeared.
     */
    override fun fromJson(reader: JsonReader): WebTvTrackingInfo {
        reader.beginObject()

        // Set bits mark constructor parameters that fall back to their default values
        var constructorMask = -1

        // Each holder stays null until its key is read, so for required fields null after the loop
        // means the key was absent, while for optional fields absence and JSON null both end as
        // null.
        var contentIdField: String? = null

        var pageNameField: String? = null

        var titleField: String? = null

        var isPremiumField: Boolean? = null

        var contentTypeField: String? = null

        var pageLevelsField: List<String>? = null

        var linkUrlField: String? = null

        var publishDateField: String? = null

        var publishDateDatePartSwedenField: String? = null

        var publishDateTimePartSwedenField: String? = null

        var socialMediaImageField: String? = null

        var videoPositionField: Int? = null

        var sourceTypeField: String? = null

        var authorsField: List<String>? = null

        var topicsField: List<String>? = null

        var mmsTrackingField: MmsTracking? = null

        var velledexField: Velledex? = null

        var googleAnalyticsField: GoogleAnalytics? = null

        var numberOfVideosField: Int? = null

        // A key that appears twice is read twice and the later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are consumed with their values, so unknown fields are
                    // ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is rejected here, naming both the property and the JSON
                    // key.
                    contentIdField = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "contentId", reader)

                }
                1 -> {
                    pageNameField = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("pageName", "pageName", reader)

                }
                2 -> {
                    titleField = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)

                }
                3 -> isPremiumField = nullableBooleanAdapter.fromJson(reader)

                4 -> {
                    contentTypeField = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType", "contentType", reader)

                }
                5 -> {
                    // The property is pageLevels, but the JSON key is sections, so error messages
                    // name both.
                    pageLevelsField = listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("pageLevels", "sections", reader)

                }
                6 -> {
                    linkUrlField = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl", "linkUrl", reader)

                }
                // Optional fields take whatever the adapter returns, null included, and leave the
                // mask untouched.
                7 -> publishDateField = nullableStringAdapter.fromJson(reader)

                8 -> publishDateDatePartSwedenField = nullableStringAdapter.fromJson(reader)

                9 -> publishDateTimePartSwedenField = nullableStringAdapter.fromJson(reader)

                10 -> socialMediaImageField = nullableStringAdapter.fromJson(reader)

                11 -> videoPositionField = nullableIntAdapter.fromJson(reader)

                12 -> sourceTypeField = nullableStringAdapter.fromJson(reader)

                13 -> authorsField = nullableListOfStringAdapter.fromJson(reader)

                14 -> topicsField = nullableListOfStringAdapter.fromJson(reader)

                15 -> {
                    // Stored as mmsTracking, read from the JSON key mms.
                    mmsTrackingField = mmsTrackingAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("mmsTracking", "mms", reader)

                }
                16 -> {
                    velledexField = velledexAdapter.fromJson(reader) ?: throw Util.unexpectedNull("velledex", "velledex", reader)

                }
                17 -> {
                    googleAnalyticsField = googleAnalyticsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "googleAnalytics",
                                "googleAnalytics",
                                reader
                            )

                }
                18 -> {
                    numberOfVideosField = nullableIntAdapter.fromJson(reader)
                    // 0x40000 is 1 shl 18, the index of numberOfVideos in options, so clearing
                    // this bit records that the value came from JSON (even a JSON null) and its
                    // default must not replace it.
                    constructorMask = constructorMask and 0x40000.inv()
                }
            }
        }
        reader.endObject()
        // If numberOfVideos was read, the mask is -1 with only bit 18 cleared, which equals
        // 0x40000.inv(), and the primary constructor gets the read value; without that key the
        // mask stays -1 and the else branch supplies the default.
        if (constructorMask == 0x40000.inv()) {
            // Required holders are checked only here, after endObject, so the whole object has
            // been consumed before missingProperty is thrown.
            return WebTvTrackingInfo(
                contentIdField ?: throw Util.missingProperty("contentId", "contentId", reader),
                pageNameField ?: throw Util.missingProperty("pageName", "pageName", reader),
                titleField ?: throw Util.missingProperty("title", "title", reader),
                isPremiumField,
                contentTypeField ?: throw Util.missingProperty("contentType", "contentType", reader),
                pageLevelsField ?: throw Util.missingProperty("pageLevels", "sections", reader),
                linkUrlField ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                publishDateField,
                publishDateDatePartSwedenField,
                publishDateTimePartSwedenField,
                socialMediaImageField,
                videoPositionField,
                sourceTypeField,
                authorsField,
                topicsField,
                mmsTrackingField ?: throw Util.missingProperty("mmsTracking", "mms", reader),
                velledexField ?: throw Util.missingProperty("velledex", "velledex", reader),
                googleAnalyticsField ?: throw Util.missingProperty(
                    "googleAnalytics",
                    "googleAnalytics",
                    reader
                ),
                numberOfVideosField
            )
        } else {
            // The local copy avoids reading the volatile field twice and gives a stable value to
            // test and use.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<WebTvTrackingInfo>? = constructorRef
            if (localConstructor == null) {
                // The nineteen property types are followed by an Int mask and the marker class,
                // which matches the synthetic constructor Kotlin emits for default arguments; any
                // change to WebTvTrackingInfo's parameter list must be mirrored here.
                localConstructor = WebTvTrackingInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    MmsTracking::class.java,
                    Velledex::class.java,
                    GoogleAnalytics::class.java,
                    Int::class.javaObjectType,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The mask and a null marker come last; the constructor uses the declared default for
            // each defaulted parameter whose mask bit is set, so the null numberOfVideosField
            // passed here is ignored.
            return localConstructor!!.newInstance(
                contentIdField ?: throw Util.missingProperty("contentId", "contentId", reader),
                            pageNameField ?: throw Util.missingProperty("pageName", "pageName", reader),
                            titleField ?: throw Util.missingProperty("title", "title", reader),

                isPremiumField,
                            contentTypeField ?: throw Util.missingProperty("contentType", "contentType", reader),
                            pageLevelsField ?: throw Util.missingProperty("pageLevels", "sections", reader),
                            linkUrlField ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),

                publishDateField,
                publishDateDatePartSwedenField,
                publishDateTimePartSwedenField,
                socialMediaImageField,
                videoPositionField,
                sourceTypeField,
                authorsField,
                topicsField,
                            mmsTrackingField ?: throw Util.missingProperty("mmsTracking", "mms", reader),
                            velledexField ?: throw Util.missingProperty("velledex", "velledex", reader),
                            googleAnalyticsField ?: throw Util.missingProperty("googleAnalytics", "googleAnalytics", reader),

                numberOfVideosField,
                constructorMask,
                null
            )
        }
    }

    /**
     * Writes every property under the same JSON keys fromJson reads, so a written object reads
     * back into an equal set of values.
     */
    override fun toJson(writer: JsonWriter, value_: WebTvTrackingInfo?) {
        if (value_ == null) {
            // Rejects a null value instead of writing JSON null; callers that need nulls must wrap
            // the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nineteen names are written in options order; for null optional values the writer's
        // serializeNulls setting decides whether the name and null appear in the output.
        writer.beginObject()
        writer.name("contentId")
        stringAdapter.toJson(writer, value_.contentId)
        writer.name("pageName")
        stringAdapter.toJson(writer, value_.pageName)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("isPremium")
        nullableBooleanAdapter.toJson(writer, value_.isPremium)
        writer.name("contentType")
        stringAdapter.toJson(writer, value_.contentType)
        // pageLevels goes out under sections so that fromJson's index 5 branch reads it back.
        writer.name("sections")
        listOfStringAdapter.toJson(writer, value_.pageLevels)
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("publishDate")
        nullableStringAdapter.toJson(writer, value_.publishDate)
        writer.name("publishDateDatepartSweden")
        nullableStringAdapter.toJson(writer, value_.publishDateDatepartSweden)
        writer.name("publishDateTimepartSweden")
        nullableStringAdapter.toJson(writer, value_.publishDateTimepartSweden)
        writer.name("socialMediaImage")
        nullableStringAdapter.toJson(writer, value_.socialMediaImage)
        writer.name("videoPosition")
        nullableIntAdapter.toJson(writer, value_.videoPosition)
        writer.name("sourceType")
        nullableStringAdapter.toJson(writer, value_.sourceType)
        writer.name("authors")
        nullableListOfStringAdapter.toJson(writer, value_.authors)
        writer.name("topics")
        nullableListOfStringAdapter.toJson(writer, value_.topics)
        writer.name("mms")
        // mmsTracking goes out under mms, the key that fromJson maps back to it.
        mmsTrackingAdapter.toJson(writer, value_.mmsTracking)
        writer.name("velledex")
        velledexAdapter.toJson(writer, value_.velledex)
        writer.name("googleAnalytics")
        googleAnalyticsAdapter.toJson(writer, value_.googleAnalytics)
        writer.name("numberOfVideos")
        // numberOfVideos is written even when null, so reading this output back clears bit 18 and
        // skips the default.
        nullableIntAdapter.toJson(writer, value_.numberOfVideos)
        writer.endObject()
    }
}
