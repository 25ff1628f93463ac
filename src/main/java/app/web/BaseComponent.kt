package app.web

import se.brinevo.api.config.model.ContentTheme

/**
 * A web screen as its header presenter sees it: the label its page theme is resolved from, and the
 * content colours of that theme.
 */
interface BaseComponent {
    val label: String

    fun applyTheme(contentTheme: ContentTheme)
}
