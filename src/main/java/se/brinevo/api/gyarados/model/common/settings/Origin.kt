/*
 * Lists where a navigation request can come from, mapping each constant to a tracking URL and an
 * optional utm source label.
 */
package se.brinevo.api.gyarados.model.common.settings

enum class Origin {
    PUSH,
    EXTERNAL,
    WIDGET,
    INTERNAL,
    FACEBOOK;

    /**
     * All constants share one host and differ only in path. INTERNAL gets the root path.
     */
    override fun toString(): String = when (this) {
        PUSH -> "https://www.news.example" + "/push_notification/"
        EXTERNAL -> "https://www.news.example" + "/external/"
        WIDGET -> "https://www.news.example" + "/widget/"
        FACEBOOK -> "https://www.news.example" + "/facebook/"
        INTERNAL -> "https://www.news.example" + "/"
    }

    /**
     * Returns null only for INTERNAL, the one constant the else branch covers.
     */
    fun toUtmSource(): String? = when (this) {
        PUSH -> "push"
        EXTERNAL -> "external"
        WIDGET -> "widget"
        FACEBOOK -> "facebook"
        else -> null
    }
}
