package injection

import se.brinevo.lib.content.article.NativeArticleFragment
import se.brinevo.video.VideoPlayerListener

/**
 * The native article screen's component, made for one article URL: it fills the fragment's
 * fields and hands the sticky and inline video views their player factories.
 */
interface NativeArticleComponent {

    fun inject(fragment: NativeArticleFragment)

    fun videoComponent(): VideoPlayerListener.PlayerFactory

    fun inlineVideoComponent(): VideoPlayerListener.PlayerFactory

    interface Factory {
        fun create(url: String): NativeArticleComponent
    }
}
