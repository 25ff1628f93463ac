/*
 * Converts AppPaywall to and from JSON while keeping an absent linkUrl apart from one given as
 * null. While fromJson scans keys, a bit mask records whether the defaulted parameter was seen. If
 * linkUrl appeared, the primary constructor is called. Otherwise Kotlin's synthetic
 * default-argument constructor is found by reflection, cached and called so that the declared
 * default applies. toJson passes all three fields to the writer in key order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

/**
 * ```
 * {
 *   "items": [
 *     "(ArticleItem)"
 *   ],
 *   "linkUrl": "(String)",
 *   "settings": "(StandardSettings)"
 * }
 * ```
 */
internal class AppPaywallJsonAdapter(moshi: Moshi) : JsonAdapter<AppPaywall>() {

    private val options: JsonReader.Options = JsonReader.Options.of("items", "linkUrl", "settings")

    private val listOfArticleItemAdapter: JsonAdapter<List<ArticleItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ArticleItem::class.java),
        emptySet(),
        "items"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "linkUrl"
    )

    private val nullableStandardSettingsAdapter: JsonAdapter<StandardSettings?> = moshi.adapter(
        StandardSettings::class.java, emptySet(), "standardSettings"
    )

    @Volatile
    private var constructorRef: Constructor<AppPaywall>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AppPaywall)"

    override fun fromJson(reader: JsonReader): AppPaywall {
        var items: List<ArticleItem>? = null
        var linkUrl: String? = null
        var standardSettings: StandardSettings? = null
        // Starts with every bit set, meaning defaults are still wanted; bit 1 (value 2) stands for
        // linkUrl, the second constructor parameter.
        var localMask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items = listOfArticleItemAdapter.fromJson(reader)
                    ?: throw unexpectedNull("items", "items", reader)
                1 -> {
                    // An explicit JSON null is stored as null and still clears the bit, so null
                    // reaches the object instead of the default.
                    linkUrl = nullableStringAdapter.fromJson(reader)
                    // linkUrl was present, so its default must not be applied
                    localMask = localMask and 0xfffffffd.toInt()
                }
                2 -> standardSettings = nullableStandardSettingsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Equals 0xfffffffd only when linkUrl was read (-1 with bit 1 cleared), so no default is
        // needed. Example: {"items":[]} leaves the mask at -1 and takes the reflective path.
        return if (localMask == 0xfffffffd.toInt()) {
            AppPaywall(
                items = items ?: throw missingProperty("items", "items", reader),
                linkUrl = linkUrl,
                standardSettings = standardSettings
            )
        } else {
            val localConstructor: Constructor<AppPaywall> = constructorRef ?: AppPaywall::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                StandardSettings::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // The trailing null fills the marker parameter, and the mask's set bit 1 makes the
            // constructor substitute linkUrl's declared default.
            localConstructor.newInstance(
                items ?: throw missingProperty("items", "items", reader),
                linkUrl,
                standardSettings,
                localMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppPaywall?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("items")
        listOfArticleItemAdapter.toJson(writer, value_.items)

        writer.name("linkUrl")
        nullableStringAdapter.toJson(writer, value_.linkUrl)

        writer.name("settings")
        nullableStandardSettingsAdapter.toJson(writer, value_.standardSettings)

        writer.endObject()
    }
}
