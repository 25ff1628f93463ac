package app.web

import se.brinevo.lib.content.web.section.SectionFragment

/**
 * The web section screen's component: fills a SectionFragment's presenters, JS bridge and download
 * listener. Builder supplies one per fragment.
 */
fun interface WebSectionComponent {
    fun inject(fragment: SectionFragment)

    fun interface Builder {
        fun build(): WebSectionComponent
    }
}
