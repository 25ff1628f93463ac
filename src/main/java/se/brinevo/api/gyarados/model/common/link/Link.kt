/*
 * Shared shape of every link model: a URL string plus a Type, where each Type pairs a kind of link
 * with a hyphenated parameterName string.
 */
package se.brinevo.api.gyarados.model.common.link

interface Link {
    val linkUrl: String
    val type: Type

    enum class Type(val parameterName: String) {
        STANDARD_ARTICLE("standard-article"),
        STANDARD_SECTION("standard-section"),
        WEBTV_ARTICLE("webtv-article"),
        LINK_ARTICLE("link-article"),
        EXTERNAL("external"),
        INTERNAL_WEB("internal-web"),
        TAG_PAGE("tag-page"),
        BROWSER("browser"),
        APP_ACTION("app-action"),
        UNKNOWN("unknown")
    }
}
