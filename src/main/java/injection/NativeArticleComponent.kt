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

    /** The inline video views of the article's body get a player factory of the same kind. */
    fun inlineVideoComponent(): VideoPlayerListener.PlayerFactory = videoComponent()

    interface Factory {
        fun create(url: String): NativeArticleComponent
    }
}
