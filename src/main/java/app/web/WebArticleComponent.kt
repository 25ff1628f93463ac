package app.web

import se.brinevo.lib.content.web.article.ArticleFragment

/**
 * The web article screen's component: builder() supplies the injector that fills an ArticleFragment's
 * presenters, JS bridge and download listener.
 */
interface WebArticleComponent {
    fun builder(): Injector

    fun interface Injector {
        fun inject(fragment: ArticleFragment)
    }
}
