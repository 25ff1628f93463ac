/*
 * Converts between ExpConfig and a JSON object through Moshi. The constructor gets one delegate
 * adapter per property type from the given Moshi instance. fromJson reads each known key into a
 * local variable. After the object closes it checks the required values and builds ExpConfig.
 * toJson writes the properties back through the same delegates. The property bottomBarItems
 * travels under the JSON key "tabBarMenu" in both directions, and keys not listed in options are
 * skipped.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class ExpConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ExpConfig>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson depend
     * on it: 0 is version and 9 is assets. Adding or reordering a key means changing both places.
     */
    private val options = JsonReader.Options.of("version", "environment", "endpoints", "pushTags",
        "pageThemes", "mainMenu", "secondaryMenu", "tabBarMenu", "cmpConfig", "assets")

    /**
     * One String adapter is shared by version and environment. The trailing name only labels the
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "version")

    private val endpointsAdapter: JsonAdapter<Endpoints> = moshi.adapter(Endpoints::class.java,
        emptySet(), "endpoints")

    /**
     * Types.newParameterizedType builds the List<PushTag> type, so Moshi gives a collection
     * adapter that decodes each element as PushTag.
     */
    private val listOfPushTagAdapter: JsonAdapter<List<PushTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, PushTag::class.java), emptySet(),
        "pushTags")

    private val listOfPageThemeAdapter: JsonAdapter<List<PageTheme>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PageTheme::class.java), emptySet(),
        "pageThemes")

    private val menuSectionsAdapter: JsonAdapter<MenuSections> = moshi.adapter(MenuSections::class.java,
        emptySet(), "mainMenu")

    /**
     * This asks for the same MenuSections type as menuSectionsAdapter and differs only in its
     * declared nullability. Whether a null is rejected is decided in fromJson, not here.
     */
    private val nullableMenuSectionsAdapter: JsonAdapter<MenuSections?> = moshi.adapter(MenuSections::class.java,
        emptySet(), "secondaryMenu")

    /**
     * The lookup is labelled with the property name, while the JSON key for this value is
     * "tabBarMenu".
     */
    private val listOfBottomBarItemAdapter: JsonAdapter<List<BottomBarItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, BottomBarItem::class.java), emptySet(),
        "bottomBarItems")

    private val nullableCmpConfigAdapter: JsonAdapter<CmpConfig?> = moshi.adapter(CmpConfig::class.java,
        emptySet(), "cmpConfig")

    private val nullableAssetsAdapter: JsonAdapter<Assets?> = moshi.adapter(Assets::class.java,
        emptySet(), "assets")

    override fun toString(): String {
        // The capacity of 31 is the exact length of the result: "GeneratedJsonAdapter(" has 21
        // characters, "ExpConfig" has 9 and ")" has 1.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("ExpConfig")
            append(')')
        }
    }

    /**
     * Seven keys are required: version, environment, endpoints, pushTags, pageThemes, mainMenu and
     * tabBarMenu. An explicit null throws unexpectedNull and an absent key throws missingProperty.
     * secondaryMenu, cmpConfig and assets may be absent or null. If a key repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader): ExpConfig {
        // Every local starts as null, so a null after the loop means that key never appeared. That
        // is why the required values are declared nullable too.
        var version2: String? = null
        var environment2: String? = null
        var endpoints2: Endpoints? = null
        var pushTags2: List<PushTag>? = null
        var pageThemes2: List<PageTheme>? = null
        var mainMenu2: MenuSections? = null
        var secondaryMenu2: MenuSections? = null
        var bottomBarItems2: List<BottomBarItem>? = null
        var cmpConfig2: CmpConfig? = null
        var assets2: Assets? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The value is -1 for any name not in options.
            when (reader.selectName(options)) {
                0 -> {
                    // The delegate returns null for a JSON null, which this check turns into an
                    // error at the reader's current path.
                    version2 = stringAdapter.fromJson(reader)
                    if (version2 == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                1 -> {
                    environment2 = stringAdapter.fromJson(reader)
                    if (environment2 == null) {
                        throw Util.unexpectedNull("environment", "environment", reader)
                    }
                }
                2 -> {
                    endpoints2 = endpointsAdapter.fromJson(reader)
                    if (endpoints2 == null) {
                        throw Util.unexpectedNull("endpoints", "endpoints", reader)
                    }
                }
                3 -> {
                    pushTags2 = listOfPushTagAdapter.fromJson(reader)
                    if (pushTags2 == null) {
                        throw Util.unexpectedNull("pushTags", "pushTags", reader)
                    }
                }
                4 -> {
                    pageThemes2 = listOfPageThemeAdapter.fromJson(reader)
                    if (pageThemes2 == null) {
                        throw Util.unexpectedNull("pageThemes", "pageThemes", reader)
                    }
                }
                5 -> {
                    mainMenu2 = menuSectionsAdapter.fromJson(reader)
                    if (mainMenu2 == null) {
                        throw Util.unexpectedNull("mainMenu", "mainMenu", reader)
                    }
                }
                // There is no null check here, so an explicit null replaces any earlier
                // secondaryMenu value.
                6 -> secondaryMenu2 = nullableMenuSectionsAdapter.fromJson(reader)
                7 -> {
                    bottomBarItems2 = listOfBottomBarItemAdapter.fromJson(reader)
                    if (bottomBarItems2 == null) {
                        // Both the Kotlin name and the JSON name are passed, so the error can
                        // mention bottomBarItems as well as tabBarMenu.
                        throw Util.unexpectedNull("bottomBarItems",
                            "tabBarMenu", reader)
                    }
                }
                8 -> cmpConfig2 = nullableCmpConfigAdapter.fromJson(reader)
                9 -> assets2 = nullableAssetsAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its whole value, nested objects included, are
                    // consumed so that the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The missing-key checks run only after the whole object has been read, so an unexpected
        // null inside it is reported first.
        reader.endObject()
        if (version2 == null) {
            throw Util.missingProperty("version", "version", reader)
        }
        if (environment2 == null) {
            throw Util.missingProperty("environment", "environment", reader)
        }
        if (endpoints2 == null) {
            throw Util.missingProperty("endpoints", "endpoints", reader)
        }
        if (pushTags2 == null) {
            throw Util.missingProperty("pushTags", "pushTags", reader)
        }
        if (pageThemes2 == null) {
            throw Util.missingProperty("pageThemes", "pageThemes", reader)
        }
        if (mainMenu2 == null) {
            throw Util.missingProperty("mainMenu", "mainMenu", reader)
        }
        if (bottomBarItems2 == null) {
            throw Util.missingProperty("bottomBarItems", "tabBarMenu", reader)
        }

        // The checks above smart-cast the required locals to non-null. Optional properties that
        // were absent pass null.
        return ExpConfig(
            version = version2,
            environment = environment2,
            endpoints = endpoints2,
            pushTags = pushTags2,
            pageThemes = pageThemes2,
            mainMenu = mainMenu2,
            secondaryMenu = secondaryMenu2,
            bottomBarItems = bottomBarItems2,
            cmpConfig = cmpConfig2,
            assets = assets2
        )
    }

    /**
     * This always writes all ten keys in a fixed order, and bottomBarItems goes under
     * "tabBarMenu" to mirror fromJson.
     */
    override fun toJson(writer: JsonWriter,
        value_: ExpConfig?) {
        // The run block makes value_ the receiver, so the bare property names below read from
        // value_.
        Objects.requireNonNull(value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values.")!!.run {
            writer.beginObject()
            writer.name("version")
            stringAdapter.toJson(writer, version)
            writer.name("environment")
            stringAdapter.toJson(writer, environment)
            writer.name("endpoints")
            endpointsAdapter.toJson(writer, endpoints)
            writer.name("pushTags")
            listOfPushTagAdapter.toJson(writer, pushTags)
            writer.name("pageThemes")
            listOfPageThemeAdapter.toJson(writer, pageThemes)
            writer.name("mainMenu")
            menuSectionsAdapter.toJson(writer, mainMenu)
            writer.name("secondaryMenu")
            nullableMenuSectionsAdapter.toJson(writer, secondaryMenu)
            writer.name("tabBarMenu")
            listOfBottomBarItemAdapter.toJson(writer, bottomBarItems)
            writer.name("cmpConfig")
            nullableCmpConfigAdapter.toJson(writer, cmpConfig)
            writer.name("assets")
            nullableAssetsAdapter.toJson(writer, assets)
            writer.endObject()
        }
    }
}
