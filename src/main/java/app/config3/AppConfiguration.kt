package app.config3

import app.consent.GoogleConfig
import app.purposes.PurposeCategory
import sync.SyncConfiguration
import com.google.gson.annotations.SerializedName
import io.didomi.sdk.CustomPurpose
import io.didomi.sdk.Vendor
import java.util.Locale

/**
 * Where every constructor parameter has a default, Kotlin generates a no-argument constructor that
 * Gson uses, so keys missing from the JSON keep these defaults instead of becoming null.
 */
data class AppConfiguration(
    /**
     * config.app contains the generic configuration elements about your app.
     * See [AppConfiguration.App] documentation for details
     */
    @SerializedName("app")
    val app: App = App(),

    /**
     * config.languages contains the configuration related to the languages
     * supported and enabled for your app
     */
    @SerializedName("languages")
    val languages: Languages = Languages(),

    /**
     * config.notice contains the configuration related to the Notice.
     * See [AppConfiguration.Notice] documentation for details
     */
    @SerializedName("notice")
    val notice: Notice = Notice(),

    /**
     * config.preferences contains the configuration related to the Preferences.
     * See [AppConfiguration.Preferences] documentation for details
     */
    @SerializedName("preferences")
    val preferences: Preferences = Preferences(),
    @SerializedName("sync")
    val sync: SyncConfiguration = SyncConfiguration(),
    @SerializedName("texts")
    val textsConfiguration: Map<String, Map<String, String>> = emptyMap(),
    @SerializedName("theme")
    val theme: Theme = Theme(),

    /**
     * config.user contains configuration elements related to the user.
     */
    @SerializedName("user")
    val user: User = User()
) {
    /**
     * consentDuration and deniedConsentDuration are typed Any. A JSON number read by Gson into an
     * Any field arrives as a Double by default, while the defaults here are Long, so readers
     * should accept any Number rather than cast to Long. The consent default is 366 days: 366 ×
     * 86,400 = 31,622,400 seconds.
     */
    data class App(
        @SerializedName("name")
        val name: String = "",
        @SerializedName("privacyPolicyURL")
        val privacyPolicyURL: String = "",
        @SerializedName("vendors")
        val vendors: App.Vendors = App.Vendors(),
        @SerializedName("gdprAppliesGlobally")
        val gdprAppliesGlobally: Boolean = true,
        @SerializedName("gdprAppliesWhenUnknown")
        val gdprAppliesWhenUnknown: Boolean = true,

        /**
         * Custom purposes list.
         */
        @SerializedName("customPurposes")
        val customPurposes: List<CustomPurpose> = listOf(),

        /**
         * Identifiers of the essential purposes.
         */
        @SerializedName("essentialPurposes")
        val essentialPurposes: List<String> = listOf(),

        /**
         * Duration of the consent, 31622400 seconds by default.
         */
        @SerializedName("consentDuration")
        val consentDuration: Any = 31622400L,

        /**
         * Duration of a denied consent, -1 by default.
         */
        @SerializedName("deniedConsentDuration")
        val deniedConsentDuration: Any = -1L,

        /**
         * URL of the logo image.
         */
        @SerializedName("logoUrl")
        val logoUrl: String = "",

        /**
         * Whether the SDK logo should be hidden on the prompts.
         */
        @SerializedName("shouldHideDidomiLogo")
        val shouldHideDidomiLogo: Boolean = false,

        /**
         * Country code of the user.
         */
        @SerializedName("country")
        var country: String = "AA",

        /**
         * Deployment id.
         */
        @SerializedName("deploymentId")
        val deploymentId: String? = null,
    ) {

        /**
         * googleConfig is nullable, so an absent "google" key yields null rather than a default
         * config. didomi is a set, so duplicate ids in the JSON collapse to one.
         */
        data class Vendors(
            /**
             * Configuration of IAB vendors.
             */
            @SerializedName("iab")
            val iab: IABVendors = IABVendors(),

            /**
             * Identifiers of the vendors managed by the SDK.
             */
            @SerializedName("didomi")
            val didomi: Set<String> = emptySet(),

            /**
             * Configuration of Google vendors.
             */
            @SerializedName("google")
            val googleConfig: GoogleConfig? = null,

            /**
             * Configuration of custom vendors.
             */
            @SerializedName("custom")
            val custom: Set<Vendor> = emptySet()
        ) {
            /**
             * ready is declared in the body, not the constructor, so it is left out of equals,
             * hashCode, toString and copy. A copy() always starts with ready = true, whatever the
             * source held.
             */
            data class IABVendors(
                /**
                 * Whether all vendors are included.
                 */
                @SerializedName("all")
                val all: Boolean = true,

                /**
                 * Whether an up-to-date Global Vendor List is required.
                 */
                @SerializedName("requireUpdatedGVL")
                val requireUpdatedGVL: Boolean = true,

                /**
                 * Timeout for the Global Vendor List update.
                 */
                @SerializedName("updateGVLTimeout")
                val updateGVLTimeout: Int = 0,

                /**
                 * IAB vendor IDs to include.
                 */
                @SerializedName("include")
                val include: Set<String> = emptySet(),

                /**
                 * IAB vendor IDs to exclude.
                 */
                @SerializedName("exclude")
                val exclude: Set<String> = emptySet(),

                /**
                 * Used if you need to use a specific version of the Global Vendor List.
                 */
                @SerializedName("version")
                val version: Int? = null,

                /**
                 * Whether IAB vendors are enabled.
                 */
                @SerializedName("enabled")
                val enabled: Boolean = true,

                /**
                 * Additional qualifiers from publisher to further restrict/allow purposes and
                 * vendors for this publisher
                 */
                @SerializedName("restrictions")
                val restrictions: List<PublisherRestriction> = emptyList()
            ) {
                /**
                 * Whether this configuration is ready.
                 */
                var ready: Boolean = true

                /**
                 * id, purposeId and restrictionType have no defaults, so this class has no
                 * no-argument constructor. restrictionType holds the raw string;
                 * RestrictionType.fromValue turns it into an enum, with UNKNOWN for unrecognised
                 * strings.
                 */
                data class PublisherRestriction(
                    /**
                     * Internal id
                     */
                    @SerializedName("id")
                    var id: String,

                    /**
                     * IAB ID of the purpose
                     */
                    @SerializedName("purposeId")
                    var purposeId: String,

                    /**
                     * List of vendors (or all) for this restriction
                     */
                    @SerializedName("vendors")
                    var vendors: RestrictionVendors? = null,

                    /**
                     * Type of the restriction
                     */
                    @SerializedName("restrictionType")
                    var restrictionType: String
                ) {
                    /**
                     * Each entry's value is the exact wire string, not the enum name.
                     * "req-consent" and "req-li" must keep matching the JSON, whatever the
                     * constants are called.
                     */
                    enum class RestrictionType(val value: String) {
                        ALLOW("allow"),
                        DISALLOW("disallow"),
                        REQUIRE_CONSENT("req-consent"),
                        REQUIRE_LI("req-li"),
                        UNKNOWN("unknown");

                        companion object {
                            /**
                             * Lowercasing with a fixed English locale makes matching
                             * case-insensitive and independent of the device locale, where a
                             * Turkish default would turn "I" into a dotless i. "ALLOW" and "Allow"
                             * both give ALLOW. Anything unrecognised gives UNKNOWN rather than
                             * throwing.
                             */
                            fun fromValue(value: String): RestrictionType =
                                when (value.lowercase(Locale.ENGLISH)) {
                                    ALLOW.value -> ALLOW
                                    DISALLOW.value -> DISALLOW
                                    REQUIRE_CONSENT.value -> REQUIRE_CONSENT
                                    REQUIRE_LI.value -> REQUIRE_LI
                                    else -> UNKNOWN
                                }
                        }
                    }

                    data class RestrictionVendors(
                        /**
                         * Type can be "all", "list" or "unknown"
                         */
                        @SerializedName("type")
                        val typeAsString: String = VendorsType.UNKNOWN.value,

                        /**
                         * IDs of the vendors
                         */
                        @SerializedName("ids")
                        val ids: Set<String> = emptySet()
                    ) {
                        @Suppress("unused")
                        enum class VendorsType(val value: String) {
                            ALL("all"),
                            LIST("list"),
                            UNKNOWN("unknown");

                            companion object {
                                /**
                                 * Matching is case-insensitive in the same way. Anything other
                                 * than "all" or "list", including "unknown", resolves to UNKNOWN,
                                 * which agrees with the typeAsString default.
                                 */
                                fun fromValue(value: String): VendorsType =
                                    when (value.lowercase(Locale.ENGLISH)) {
                                        ALL.value -> ALL
                                        LIST.value -> LIST
                                        else -> UNKNOWN
                                    }
                            }
                        }

                        /**
                         * Type as enum, computed lazily
                         */
                        val typeEnum: VendorsType by lazy {
                            VendorsType.fromValue(typeAsString)
                        }
                    }
                }
            }
        }
    }

    /**
     * defaultLanguage stays "en" even when enabled is empty, so a configuration without languages
     * still has a default.
     */
    data class Languages(
        /**
         * Language codes enabled for your app.
         */
        @SerializedName("enabled")
        val enabled: Set<String> = emptySet(),

        /**
         * The default language.
         */
        @SerializedName("default")
        val defaultLanguage: String = "en"
    )

    data class Notice(
        /**
         * The number of days the SDK will wait before displaying the Notice again.
         */
        @SerializedName("daysBeforeShowingAgain")
        var daysBeforeShowingAgain: Int = 0,

        /**
         * Indicates if the SDK should show the Notice at all.
         */
        @SerializedName("enable")
        val enabled: Boolean = true,

        /**
         * Contains the translated strings for the Notice UI component for the different languages.
         */
        @SerializedName("content")
        val content: Notice.Content = Notice.Content(),

        /**
         * Position of the notice. It could be at the popup or the bottom
         */
        @SerializedName("position")
        val positionAsString: String = NoticePosition.POPUP.value,

        /**
         * Type of the notice
         */
        @SerializedName("type")
        val type: String? = null,

        /**
         * Whether the "Disagree to all" button is shown as primary.
         */
        @SerializedName("denyAsPrimary")
        val denyAsPrimary: Boolean = false,

        /**
         * Whether the "Disagree to all" action is shown as a link.
         */
        @SerializedName("denyAsLink")
        val denyAsLink: Boolean = false,

        /**
         * Advanced configuration for the "Disagree to all" button.
         */
        @SerializedName("denyOptions")
        val denyOptions: DenyOptions? = null,

        /**
         *  Indicates whether the "Disagree to all" button should apply to LI
         */
        @SerializedName("denyAppliesToLI")
        val denyAppliesToLI: Boolean = false
    ) {
        companion object

        /**
         * Notice holds this as null when "denyOptions" is absent, so these defaults apply only
         * when the object is present.
         */
        data class DenyOptions(
            /**
             * Which button denies: primary, secondary or none.
             */
            @SerializedName("button")
            val buttonAsString: String = DenyButton.NONE.value,

            /**
             * Whether the "Disagree to all" cross is shown.
             */
            @SerializedName("cross")
            val cross: Boolean = false,

            /**
             * Whether the "Disagree to all" link is shown.
             */
            @SerializedName("link")
            val link: Boolean = false
        ) {
            enum class DenyButton(val value: String) {
                PRIMARY("primary"),
                SECONDARY("secondary"),
                NONE("none");

                companion object {
                    /**
                     * Any value other than "primary" or "secondary" resolves to NONE, the same as
                     * the buttonAsString default.
                     */
                    fun fromValue(value: String): DenyButton {
                        return when (value.lowercase(Locale.ENGLISH)) {
                            PRIMARY.value -> PRIMARY
                            SECONDARY.value -> SECONDARY
                            NONE.value -> NONE
                            else -> NONE
                        }
                    }
                }
            }
        }

        /**
         * These maps default to empty. Preferences.Content defaults its maps to null instead, so
         * only the latter need null checks.
         */
        data class Content(
            @SerializedName("notice")
            val noticeText: Map<String, String> = emptyMap(),

            @SerializedName("dismiss")
            val agreeButtonLabel: Map<String, String> = emptyMap(),

            @SerializedName("learnMore")
            val learnMoreButtonLabel: Map<String, String> = emptyMap(),

            @SerializedName("deny")
            val disagreeButtonLabel: Map<String, String> = emptyMap(),

            @SerializedName("viewOurPartners")
            val partnersButtonLabel: Map<String, String> = emptyMap(),

            @SerializedName("privacyPolicy")
            val privacyButtonLabel: Map<String, String> = emptyMap()
        )

        enum class NoticePosition(val value: String) {
            BOTTOM("bottom"),

            POPUP("popup");

            companion object {
                /**
                 * An unrecognised string resolves to POPUP, the same as the positionAsString
                 * default, so an absent or misspelt position never fails parsing.
                 */
                fun fromValue(value: String): NoticePosition {
                    return when (value.lowercase(Locale.ENGLISH)) {
                        BOTTOM.value -> BOTTOM
                        POPUP.value -> POPUP
                        else -> POPUP
                    }
                }
            }
        }
    }

    /**
     * purposeCategories is a MutableList, and data class copy() is shallow, so a copied
     * Preferences shares the same list and a mutation shows in both. denyAppliesToLI defaults to
     * true here but to false in Notice; the two are independent settings.
     */
    data class Preferences(
        /**
         * Indicates whether the Preferences can be closed when consent is missing.
         */
        @SerializedName("canCloseWhenConsentIsMissing")
        val canCloseWhenConsentIsMissing: Boolean = true,

        /**
         * Contains the translated strings for the Preferences UI component
         */
        @SerializedName("content")
        var content: Preferences.Content = Preferences.Content(),

        /**
         * indicate whether the buttons should be disabled or not until the user scrolls to
         * the end of the Preferences screen
         */
        @SerializedName("disableButtonsUntilScroll")
        var disableButtonsUntilScroll: Boolean = false,

        /**
         * Indicates whether the "Disagree to all" button should apply to LI
         */
        @SerializedName("denyAppliesToLI")
        var denyAppliesToLI: Boolean = true,

        /**
         * Indicates whether the Preferences are shown when consent is missing.
         */
        @SerializedName("showWhenConsentIsMissing")
        val showWhenConsentIsMissing: Boolean = false,

        /**
         * A list of Purpose Category Objects which are rendered in the Preferences UI.
         */
        @SerializedName("categories")
        val purposeCategories: MutableList<PurposeCategory> = mutableListOf()
    ) {

        /**
         * All maps default to null rather than empty, unlike Notice.Content, so a missing key and
         * an empty translation map can be told apart.
         */
        data class Content(
            @SerializedName("agreeToAll")
            val agreeToAll: Map<String, String>? = null,

            @SerializedName("disagreeToAll")
            val disagreeToAll: Map<String, String>? = null,

            @SerializedName("save")
            val save: Map<String, String>? = null,

            /**
             * A translation map where each key is a language code (e.g., "en", "fr") and
             * the corresponding value is the translated text in that language.
             */
            @SerializedName("text")
            val text: Map<String, String>? = null,

            /**
             * A translation map where each key is a language code (e.g., "en", "fr") and
             * the corresponding value is the translated text in that language.
             */
            @SerializedName("title")
            val title: Map<String, String>? = null,

            @SerializedName("textVendors")
            val textVendors: Map<String, String>? = null,

            @SerializedName("subTextVendors")
            val subTextVendors: Map<String, String>? = null,

            @SerializedName("viewAllPurposes")
            val purposesTitleLabel: Map<String, String>? = null,

            @SerializedName("bulkActionOnPurposes")
            val bulkActionLabel: Map<String, String>? = null,

            @SerializedName("viewOurPartners")
            val ourPartnersLabel: Map<String, String>? = null,

            @SerializedName("bulkActionOnVendors")
            val bulkActionOnVendorsLabel: Map<String, String>? = null
        )
    }

    data class Theme(
        /**
         * Specifies the primary color used in the UI.
         */
        @SerializedName("color")
        val color: String = "#05687b",

        /**
         * Hex color code for links.
         */
        @SerializedName("linkColor")
        val linkColor: String = "#05687b",

        @SerializedName("buttons")
        val buttonsThemeConfig: ButtonsThemeConfig = ButtonsThemeConfig()
    ) {
        data class ButtonsThemeConfig(
            @SerializedName("regularButtons")
            val regular: ButtonTheme = ButtonTheme(),

            @SerializedName("highlightButtons")
            val highlight: ButtonTheme = ButtonTheme()
        ) {
            /**
             * Every appearance field is a nullable string, so null marks a value the configuration
             * did not set. sizesInDp defaults to false.
             */
            data class ButtonTheme(
                @SerializedName("backgroundColor")
                val backgroundColor: String? = null,

                @SerializedName("textColor")
                val textColor: String? = null,

                @SerializedName("borderColor")
                val borderColor: String? = null,

                @SerializedName("borderWidth")
                val borderWidth: String? = null,

                @SerializedName("borderRadius")
                val borderRadius: String? = null,

                @SerializedName("sizesInDp")
                val sizesInDp: Boolean = false
            )
        }
    }

    /**
     * The date is kept as the raw string and is null when the key is absent.
     */
    data class User(
        /**
         * Optional. Date before which user consents are ignored.
         */
        @SerializedName("ignoreConsentBefore")
        val ignoreConsentBeforeAsString: String? = null
    )

    companion object
}
